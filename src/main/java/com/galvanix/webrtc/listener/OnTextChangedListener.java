/*
 * Receives the new keyword text after it changes.
 */
package com.galvanix.webrtc.listener;

public interface OnTextChangedListener {

    void onKeywordChanged(String keyword);
}
