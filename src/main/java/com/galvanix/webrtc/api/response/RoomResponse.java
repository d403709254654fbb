package com.galvanix.webrtc.api.response;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

/**
 * A meeting room as the server describes it; createAt is in milliseconds.
 */
public class RoomResponse implements Serializable {

    private long uid;

    private String name;

    private String title;

    private String description;

    /**
     * Member uid to name; stays an empty map when the server sends none.
     */
    private Map<Long, String> member = new TreeMap<>();

    /**
     * muted and ongoing stay false when the server leaves them out.
     */
    private boolean muted;

    private boolean ongoing;

    private long createAt;

    private String dueTime;

    public long getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Returns the live map, not a copy. The TreeMap keeps members sorted by uid, so anything built
     * from it comes out in uid order.
     */
    public Map<Long, String> getMember() {
        return member;
    }

    public boolean isMuted() {
        return muted;
    }

    public boolean isOngoing() {
        return ongoing;
    }

    public long getCreateAt() {
        return createAt;
    }

    public String getDueTime() {
        return dueTime;
    }
}
