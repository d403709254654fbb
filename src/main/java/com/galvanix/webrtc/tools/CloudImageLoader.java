/*
 * Contract for loading remote images: get returns a Bitmap directly, while downloadOnly and the
 * downloadBlur variants report through a CloudImageLoadListener. The loadAndApply and
 * loadGrayscale variants put the image into an ImageView with a placeholder resource, a
 * CloudImageApplyListener, or both.
 */
package com.galvanix.webrtc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.galvanix.webrtc.listener.CloudImageApplyListener;
import com.galvanix.webrtc.listener.CloudImageLoadListener;

public interface CloudImageLoader {


    Bitmap get(Context context, String url);


    void downloadOnly(Context context, String url, CloudImageLoadListener listener);


    void downloadBlur(Context context, String url, int blurLevel, CloudImageLoadListener listener);



    void downloadBlur(Context context, String url, CloudImageLoadListener listener);


    void loadAndApply(ImageView imageView, String url, int placeholder);

    void loadAndApply(ImageView imageView, String url, CloudImageApplyListener listener);


    void loadGrayscale(ImageView imageView, String url, int placeholder);
    void loadAndApply(ImageView imageView, String url, int placeholder,CloudImageApplyListener listener);


}
