/*
 * Serializable friend entry whose equals and hashCode depend only on id.
 */
package com.galvanix.webrtc.entity;

import androidx.annotation.Nullable;

import java.io.Serializable;

public class Friend implements Serializable {


    public long id;
    public String name;
    public String firstPinyin;

    public String logo;

    @Override
    public int hashCode() {
        // Hashes the class name plus the id, such as "com.galvanix.webrtc.entity.Friend.42", so
        // equal ids always give equal hashes.
        return (getClass().getName() + "." + this.id).hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        return obj instanceof Friend && ((Friend) obj).id == this.id;
    }
}
