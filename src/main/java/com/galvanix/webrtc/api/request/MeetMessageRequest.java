/*
 * Body for the room message post, pairing the target room tag with the text content; both fields
 * stay null until set.
 */
package com.galvanix.webrtc.api.request;

import java.io.Serializable;

public class MeetMessageRequest implements Serializable {


    private  String roomTag;
    private  String content;



    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }


}
