package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.RequestManagerRetriever;
import com.galvanix.webrtc.app.GlideRequests;
import com.galvanix.webrtc.app.GlobalGlideModule;

/**
 * Written by hand in place of the class Glide's annotation processor generates. Glide looks it up
 * by this name; it applies GlobalGlideModule's options and makes every request manager a
 * GlideRequests.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final GlobalGlideModule appGlideModule;

    /**
     * Glide builds it through this Context constructor; the context is not used here.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
        appGlideModule = new GlobalGlideModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @NonNull
    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // Every request manager Glide makes is a GlideRequests, which GlideApp's casts depend on.
        return GlideRequests::new;
    }
}
