// Stand-in for the LiveKit Android SDK (not served here): a video encoding (bitrate and frame rate; nothing is encoded here).
package io.livekit.android.room.track;

public class VideoEncoding {

    private final int maxBitrate;
    private final int maxFps;

    public VideoEncoding(int maxBitrate, int maxFps) {
        this.maxBitrate = maxBitrate;
        this.maxFps = maxFps;
    }
}
