/*
 * Hands out one shared GlideImageLoader as the CloudImageLoader; both get methods return that same
 * instance.
 */
package com.galvanix.webrtc.tools;

public class CloudImageLoaderFactory {
    private static final int MODE_GLIDE = 0;
    private static final GlideImageLoader glideImageLoader = new GlideImageLoader();

    public CloudImageLoaderFactory() {
    }


    public static CloudImageLoader get() {
        return glideImageLoader;
    }


    public static CloudImageLoader get(int mode) {

        // Every mode, known or not, yields the Glide loader.
        switch (mode) {
            case MODE_GLIDE:
                return glideImageLoader;
            default:
                return glideImageLoader;
        }
    }


}
