/*
 * Configures the app-wide Glide instance, which the @GlideModule annotation lets Glide's
 * annotation processor find: Glide logs only at error level and keeps its disk cache in a folder
 * named glide, capped at DEFAULT_DISK_CACHE_SIZE.
 */
package com.galvanix.webrtc.app;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

/***
 *
 * ---------------------------------------------------------------
 * private void loadAvatarImage(ImageView imageView, String url){
 *           Glide.with(this.getContext())
 *                 .load(url)
 *                 .apply(RequestOptions.circleCropTransform())
 *                 .placeholder(R.mipmap.ic_launcher)
 *                 .centerCrop()
 *                 .into(imageView);
 *    .......
 *     }
 *
 *  ---------------------------------------------------------------
 *
 *   @see  AppGlideModule
 *
 */

@GlideModule
public class GlobalGlideModule extends AppGlideModule {

    //缓存最大为500M
    private static final int DEFAULT_DISK_CACHE_SIZE = 500 * 1024 * 1024;

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        builder.setLogLevel(Log.ERROR);
        // The factory prefers the external cache directory and falls back to internal storage when
        // the external one is unavailable; 500 * 1024 * 1024 is 524,288,000 bytes, which fits in
        // an int.
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, "glide", DEFAULT_DISK_CACHE_SIZE));
    }

}
