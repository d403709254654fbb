// Stand-in for the LiveKit Android SDK (not served here): the entry that makes rooms.
package io.livekit.android;

import android.content.Context;

import io.livekit.android.room.Room;

public final class LiveKit {

    public static final LiveKit INSTANCE = new LiveKit();

    private LiveKit() {
    }

    /**
     * This stub ignores the context and overrides, unlike the LiveKit SDK, which uses them to
     * build the room.
     */
    public Room create(Context appContext, RoomOptions options, LiveKitOverrides overrides) {
        return new Room(options);
    }
}
