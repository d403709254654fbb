/*
 * Reports taps on a room member by uid, either a recall click or a click on the member's video
 * renderer, which is passed along.
 */
package com.galvanix.webrtc.listener;

import livekit.org.webrtc.SurfaceViewRenderer;

public interface OnRoomMemberClickedListener {


    void onRecallClicked(long uid);

    void onVideoRendererClicked(long uid, SurfaceViewRenderer renderer);
}
