/*
 * Reuses the parent's call handling unchanged but reports VIDEO, so the service gets the video
 * type and the foreground path opens VideoIncomingCallActivity.
 */
package com.galvanix.webrtc.message.handler;

import com.galvanix.webrtc.constant.RealtimeCallType;

public class Action901MessageHandler extends Action900MessageHandler {

    @Override
    protected byte getCallType() {
        return RealtimeCallType.VIDEO;
    }


}
