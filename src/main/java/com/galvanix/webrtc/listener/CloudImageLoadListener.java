/*
 * Reports whether a bitmap for an untyped path loaded, handing over the bitmap on success.
 */
package com.galvanix.webrtc.listener;

import android.graphics.Bitmap;

public interface CloudImageLoadListener {
    void onImageLoadSucceed(Object path, Bitmap bitmap);

    void onImageLoadFailure(Object path);
}
