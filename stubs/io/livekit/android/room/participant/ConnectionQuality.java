// Stand-in for the LiveKit Android SDK (not served here): connection quality levels.
package io.livekit.android.room.participant;

public enum ConnectionQuality {
    UNKNOWN,
    EXCELLENT,
    GOOD,
    POOR
}
