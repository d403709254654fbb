/*
 * Holds local state for one meeting room: a uid-to-name member map, the tag, the meeting name and
 * room title, the owner uid, join time, connection state, and local mute, microphone and camera
 * flags. Members live in a TreeMap, so getIdList and getMember iterate in ascending uid order.
 * setMember, addAll and add all merge into that one map, and remove deletes single entries.
 */
package com.galvanix.webrtc.entity;

import io.livekit.android.room.Room;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class LivekitRoom implements Serializable {


    /**
     * getMember returns this map itself, so changes made by callers alter the room's members
     * directly.
     */
    private final Map<Long, String> member = new TreeMap<>();
    private String tag;
    private String name; // meeting name

    private String title; //room title
    private String description;
    private long joinedAt;
    private long uid;
    private Room.State state;
    private boolean muted;
    private boolean localMicrophoneOn;
    private boolean localCameraOn;

    /**
     * Returns null for a uid not in the map.
     */
    public String getName(long uid) {
        return member.get(uid);
    }

    public List<Long> getIdList() {
        // Returns a new list in ascending uid order. Changing the list leaves the map untouched.
        return new LinkedList<>(member.keySet());
    }


    /**
     * Merges into the existing map instead of replacing it. Entries missing from the argument
     * remain, and a duplicate uid takes the new name.
     */
    public void setMember(Map<Long, String> member) {
        this.member.putAll(member);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public Map<Long, String> getMember() {
        return member;
    }

    public String getTitle() {
        // Falls back to the meeting name when no title is set. getExactTitle returns the raw
        // title, which may be null.
        return title == null ? name : title;
    }

    public String getExactTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void add(long uid, String name) {
        this.member.put(uid, name);
    }

    public void addAll(Map<Long, String> map) {
        this.member.putAll(map);
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public long getJoinedAt() {
        return joinedAt;
    }

    public void setJoinedAt(long joinedAt) {
        // Only the first non-zero value sticks: setting 1000 and then 2000 leaves 1000. Passing 0
        // leaves the field unset, so a later call can still set it.
        if (this.joinedAt == 0) {
            this.joinedAt = joinedAt;
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Room.State getState() {
        return state;
    }

    public void setState(Room.State state) {
        this.state = state;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isLocalMicrophoneOn() {
        return localMicrophoneOn;
    }

    public void setLocalMicrophoneOn(boolean localMicrophoneOn) {
        this.localMicrophoneOn = localMicrophoneOn;
    }

    public boolean isLocalCameraOn() {
        return localCameraOn;
    }

    public void setLocalCameraOn(boolean localCameraOn) {
        this.localCameraOn = localCameraOn;
    }

    public String getDescription() {
        return description;
    }

    public void remove(long uid) {
        this.member.remove(uid);
    }

}
