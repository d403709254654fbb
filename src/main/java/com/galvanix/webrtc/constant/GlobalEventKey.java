/*
 * String names for global call and meeting events; each value equals its constant name.
 */
package com.galvanix.webrtc.constant;

public interface GlobalEventKey {

    String ACTION_START_CALLING = "ACTION_START_CALLING";
    String ACTION_CALL_FINISHED = "ACTION_CALL_FINISHED";
    String ACTION_MEETING_RING = "ACTION_MEETING_RING";
    String ACTION_MEETING_FINISHED = "ACTION_MEETING_FINISHED";
    String ACTION_ROOM_SHARE = "ACTION_ROOM_SHARE";

}
