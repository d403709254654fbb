// Stand-in for the LiveKit Android SDK (not served here): 16:9 video presets.
package io.livekit.android.room.track;

/**
 * Holds only the 1080p preset; the SDK enum lists more sizes.
 */
public enum VideoPreset169 {
    H1080(new VideoCaptureParameter(1920, 1080, 30), new VideoEncoding(3_000_000, 30));

    private final VideoCaptureParameter capture;
    private final VideoEncoding encoding;

    VideoPreset169(VideoCaptureParameter capture, VideoEncoding encoding) {
        this.capture = capture;
        this.encoding = encoding;
    }

    public VideoCaptureParameter getCapture() {
        return capture;
    }

    public VideoEncoding getEncoding() {
        return encoding;
    }
}
