// Stand-in for the LiveKit Android SDK (not served here): a video encoding (bitrate and frame rate, not kept: nothing is encoded here).
package io.livekit.android.room.track;

public class VideoEncoding {

    public VideoEncoding(int maxBitrate, int maxFps) {
    }
}
