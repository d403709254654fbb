package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;

import io.livekit.android.renderer.TextureViewRenderer;

/**
 * Video view of a meeting tile. It stays GONE until a track is bound to it.
 */
public class MeetingVideoRenderer extends TextureViewRenderer {

    /**
     * This class only has the constructor that inflation from layout XML uses.
     */
    public MeetingVideoRenderer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
