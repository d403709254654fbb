package com.galvanix.webrtc.app;

import com.bumptech.glide.request.RequestOptions;

/**
 * Written by hand in place of the class Glide's annotation processor generates next to
 * GlideRequests: the type GlideRequests keeps its default options in.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
