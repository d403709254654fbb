/*
 * Intent action strings for call and meeting events; each carries the same package-style prefix so
 * it cannot collide with other apps' actions.
 */
package com.galvanix.webrtc.constant;

public interface IntentAction {
    /**
     * Incoming-call actions: timeout, notify, busy, ignore, hang-up and missed-call tap.
     */
    String ACTION_CALL_TIMEOUT = "com.galvanix.meeting.plugin.ACTION_CALL_TIMEOUT";
    String ACTION_CALL_INCOMING_NOTIFY = "com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_NOTIFY";
    String ACTION_CALL_INCOMING_BUSY = "com.galvanix.meeting.plugin.ACTION_CALL_INCOMING_BUSY";
    String ACTION_INCOMING_CALL_IGNORE = "com.galvanix.meeting.plugin.ACTION_INCOMING_CALL_IGNORE";
    String ACTION_INCOMING_CALL_HANG_UP = "com.galvanix.meeting.plugin.ACTION_INCOMING_CALL_HANG_UP";
    String ACTION_INCOMING_MISS_CLICKED = "com.galvanix.meeting.plugin.ACTION_INCOMING_MISS_CLICKED";

    /**
     * Actions raised inside an active meeting.
     */
    String ACTION_MEETING_JOIN = "com.galvanix.meeting.plugin.ACTION_MEETING_JOIN";
    String ACTION_MEETING_HANG_UP = "com.galvanix.meeting.plugin.ACTION_MEETING_HANG_UP";
    String ACTION_MEETING_VIDEO_CLOSED = "com.galvanix.meeting.plugin.ACTION_MEETING_VIDEO_CLOSED";
    String ACTION_MEETING_MEMBER_QUITED = "com.galvanix.meeting.plugin.ACTION_MEETING_MEMBER_QUITED";

    /**
     * Requests the start of screen capture.
     */
    String ACTION_START_SCREEN_CAPTURE = "com.galvanix.meeting.plugin.ACTION_START_SCREEN_CAPTURE";
}
