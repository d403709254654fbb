/*
 * Receives a LiveKit room menu's actions. These are the camera, microphone, screencast and speaker
 * switches with their checked state, the choice of front or back camera, and clicks to finish the
 * meeting, invite members or share the room.
 */
package com.galvanix.webrtc.listener;

public interface LivekitRoomMenuListener {
    void onCameraSwitchChange(boolean checked);

    void onCameraSwitchBack();

    void onCameraSwitchFront();

    void onMicrophoneSwitchChange(boolean checked);

    void onScreencastSwitchChange(boolean checked);

    void onSpeakerChanged(boolean checked);

    void onFinishMeetingClicked();

    void onInviteMemberClicked();

    void onRoomShareClicked();

}
