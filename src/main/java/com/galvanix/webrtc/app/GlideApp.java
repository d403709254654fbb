package com.galvanix.webrtc.app;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * Written by hand in place of the class Glide's annotation processor generates: entry to the
 * GlideRequests API. The casts hold because GeneratedAppGlideModuleImpl makes Glide build
 * GlideRequests.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Context context) {
        // Throws ClassCastException if Glide runs without GeneratedAppGlideModuleImpl, since its
        // request managers are then not GlideRequests.
        return (GlideRequests) Glide.with(context);
    }

    @NonNull
    public static GlideRequests with(@NonNull View view) {
        return (GlideRequests) Glide.with(view);
    }
}
