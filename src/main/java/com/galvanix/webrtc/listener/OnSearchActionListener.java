/*
 * Receives the keyword when a search action is issued.
 */
package com.galvanix.webrtc.listener;

public interface OnSearchActionListener {

    void onSearchKeyword(String keyword);
}
