/*
 * Receives selection, cancellation and clicks on a Friend contact; only selection returns a
 * boolean to the caller.
 */
package com.galvanix.webrtc.listener;

import com.galvanix.webrtc.entity.Friend;

public interface OnContactHandleListener {

    boolean onContactSelected(Friend contact);

    void onContactCanceled(Friend contact);

    void onContactClicked(Friend contact);

}
