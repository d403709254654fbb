/*
 * Reports whether a screen switch was accepted or rejected.
 */
package com.galvanix.webrtc.listener;

public interface OnScreenShotActionListener {
    void onSwitchScreenAccept();
    void onSwitchScreenReject();
}
