/*
 * Receives a group call's bottom-menu actions: a screen-capture switch, plus camera, microphone
 * and speaker toggles that carry their new checked state.
 */
package com.galvanix.webrtc.listener;

public interface GroupAvBottomMenuListener {
    void onSwitchScreenCap();
    void onCameraToggleChanged(boolean checked);
    void onCameraOnOffChanged(boolean checked);
    void onMicrophoneOnOffChanged(boolean checked);
    void onSpeakerChanged(boolean checked);
}
