package com.galvanix.webrtc.entity;

import java.io.Serializable;

/**
 * The room metadata JSON; muted is the room-wide microphone mute set by the owner.
 */
public class RoomMetadata implements Serializable {

    /**
     * False unless the JSON sets it, as for any Java boolean field.
     */
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }
}
