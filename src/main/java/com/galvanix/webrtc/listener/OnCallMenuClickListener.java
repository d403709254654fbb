/*
 * Reports which kind of call the user picked from a call menu, voice or video.
 */
package com.galvanix.webrtc.listener;

public interface OnCallMenuClickListener {
    void onVoiceCallClicked();

    void onVideoCallClicked();
}
