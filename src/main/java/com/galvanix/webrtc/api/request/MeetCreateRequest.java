package com.galvanix.webrtc.api.request;

import java.io.Serializable;

/**
 * Request body for creating a meeting room: the creator's name and the room title.
 */
public class MeetCreateRequest implements Serializable {

    private String name;

    private String title;

    /**
     * A field that is never set stays null when the request is built.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
