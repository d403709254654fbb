package com.galvanix.webrtc.entity;

import java.io.Serializable;

/**
 * A data message sent to the room; action is the name of a RoomActon.
 */
public class RoomMessage implements Serializable {

    private String action;

    private String content;

    private byte format;

    /**
     * Numeric, unlike the string uid of MeetingMessage and of the room identities.
     */
    private long fromUid;

    public String getAction() {
        return action;
    }

    public String getContent() {
        return content;
    }

    public byte getFormat() {
        return format;
    }

    public long getFromUid() {
        return fromUid;
    }
}
