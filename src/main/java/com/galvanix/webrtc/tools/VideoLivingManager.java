package com.galvanix.webrtc.tools;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityOptionsCompat;

import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.LivekitScreencast;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;
import com.galvanix.webrtc.ui.PortraitVideoLivingActivity;

import io.livekit.android.room.track.VideoTrack;

/**
 * Opens one member's or screencast's video full screen. A track cannot travel in an Intent, so it
 * is held here until the viewer closes and calls cleanup.
 */
public class VideoLivingManager {

    /**
     * Only one track is held; a second open replaces the first.
     */
    private static VideoTrack currVideoTrack;

    private VideoLivingManager() {
    }

    public static VideoTrack getCurrVideoTrack() {
        return currVideoTrack;
    }

    public static void cleanup() {
        currVideoTrack = null;
    }

    /**
     * Wide video opens the landscape viewer, anything else the portrait one. The viewer grows out
     * of the tapped view.
     */
    public static void open(Context context, String uid, VideoTrack track, int width, int height, View source) {
        // Set before the viewer starts, so it can read the track as soon as it opens.
        currVideoTrack = track;
        // Square video, where width equals height, opens the portrait viewer.
        Intent intent = new Intent(context, width > height ? LandscapeVideoLivingActivity.class : PortraitVideoLivingActivity.class);
        intent.putExtra(Constant.ATTR_UID, uid);
        // Scales up from the whole bounds of the source view, so the source should be laid out.
        ActivityOptionsCompat options = ActivityOptionsCompat.makeScaleUpAnimation(source, 0, 0, source.getWidth(), source.getHeight());
        context.startActivity(intent, options.toBundle());
    }

    public static void open(Context context, LivekitScreencast screencast, View source) {
        open(context, screencast.uid, screencast.getVideoTrack(), screencast.width, screencast.height, source);
    }
}
