/*
 * Reports a camera choice: front, back, or camera disabled.
 */
package com.galvanix.webrtc.listener;

public interface OnCameraSwitchListener {

    void onSwitchCameraFront();

    void onSwitchCameraBack();

    void onDisableCamera();
}
