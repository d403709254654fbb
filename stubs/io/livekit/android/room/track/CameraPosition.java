// Stand-in for the LiveKit Android SDK (not served here): camera positions.
package io.livekit.android.room.track;

public enum CameraPosition {
    FRONT,
    BACK
}
