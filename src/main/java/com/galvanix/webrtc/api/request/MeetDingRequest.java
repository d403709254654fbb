/*
 * Holds a room tag and a member map keyed by uid. The map starts as an empty TreeMap, so a new
 * request never has a null map and iterates uids in ascending order.
 */
package com.galvanix.webrtc.api.request;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class MeetDingRequest implements Serializable {


    private String roomTag;

    private Map<Long,String> member = new TreeMap<>();

    public Map<Long, String> getMember() {
        return member;
    }

    /**
     * Replaces the default map outright, so ordering then follows the passed map, and null is
     * stored as given.
     */
    public void setMember(Map<Long, String> member) {
        this.member = member;
    }


    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }
}
