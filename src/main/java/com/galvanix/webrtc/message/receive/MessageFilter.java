package com.galvanix.webrtc.message.receive;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;

/**
 * One stage of the message pipeline; each stage decides whether the message goes on to the next.
 */
public abstract class MessageFilter {

    /**
     * Null on the last stage of the pipeline.
     */
    private MessageFilter nextFilter;

    public void setNextFilter(MessageFilter nextFilter) {
        this.nextFilter = nextFilter;
    }

    /**
     * A stage that does not call next stops the message there; later stages never see it.
     */
    public abstract void handle(Message message, Bundle extras);

    /**
     * Passes the message on; the last stage has no next filter, so nothing happens there.
     */
    protected void next(Message message, Bundle extras) {
        if (nextFilter != null) {
            nextFilter.handle(message, extras);
        }
    }
}
