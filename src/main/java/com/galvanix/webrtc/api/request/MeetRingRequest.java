/*
 * Body for the ring post: a room tag and a uid-keyed member map. The map defaults to an empty
 * TreeMap, so members iterate in ascending uid order unless setMember swaps in another map.
 */
package com.galvanix.webrtc.api.request;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class MeetRingRequest implements Serializable {

    private String roomTag;
    private Map<Long, String> member = new TreeMap<>();

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public Map<Long, String> getMember() {
        return member;
    }

    public void setMember(Map<Long, String> member) {
        this.member = member;
    }
}
