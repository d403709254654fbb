/*
 * Receives the character that a touch move has changed to.
 */
package com.galvanix.webrtc.listener;

public interface OnTouchMoveCharListener {
    void onCharChanged(char ch);
}
