/*
 * Serializable meeting record whose type is TYPE_FAST (0) or TYPE_DUE (1). Two instances are equal
 * when their ids match.
 */
package com.galvanix.webrtc.entity;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class GroupMeeting implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_FAST = 0;
    public static final int TYPE_DUE = 1;

    public long id;

    public String tag;

    public String title;

    public String description;

    public String metadata;

    public String dueTime;

    public Long createAt;

    public byte state;

    public int type;

    public long uid;


    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof GroupMeeting && ((GroupMeeting) obj).id == this.id;
    }

    @Override
    public int hashCode() {
        // Every instance returns the class name's hash, which stays consistent with id-based
        // equals. Hash-based collections therefore rely on equals, that is on id comparison, for
        // every lookup.
        return this.getClass().getName().hashCode();
    }
}
