// Stand-in for the LiveKit Android SDK (not served here): audio processing options (no audio processed here, so not kept).
package io.livekit.android.room.track;

public class LocalAudioTrackOptions {

    public LocalAudioTrackOptions(boolean noiseSuppression, boolean echoCancellation, boolean autoGainControl,
                                  boolean highPassFilter, boolean typingNoiseDetection) {
    }
}
