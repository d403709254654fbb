/*
 * Reports whether an image for an untyped path was applied to an ImageView, handing over the
 * drawable on success.
 */
package com.galvanix.webrtc.listener;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public interface CloudImageApplyListener {
    void onImageApplySucceed(Object path, ImageView iv, Drawable drawable);

    void onImageApplyFailure(Object path, ImageView iv);
}
