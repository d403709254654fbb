package com.galvanix.webrtc.entity;

import java.io.Serializable;

/**
 * One line of the meeting chat. The uid is kept as a string, as the room identities are.
 */
public class MeetingMessage implements Serializable {

    /**
     * Kept as a string, while RoomMessage.fromUid is a long, so copying a room message into the
     * chat needs a conversion.
     */
    private String uid;

    private String name;

    private String content;

    /**
     * One of MessageFormat; TEXT by default.
     */
    private byte format;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public byte getFormat() {
        return format;
    }

    public void setFormat(byte format) {
        this.format = format;
    }
}
