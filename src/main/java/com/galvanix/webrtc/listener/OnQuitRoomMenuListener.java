/*
 * Single callback fired when the quit-room menu entry is clicked.
 */
package com.galvanix.webrtc.listener;

public interface OnQuitRoomMenuListener {

    void onQuitRoomMenuClicked();
}
