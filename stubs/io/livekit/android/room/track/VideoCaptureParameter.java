// Stand-in for the LiveKit Android SDK (not served here): a capture size and frame rate.
package io.livekit.android.room.track;

public class VideoCaptureParameter {

    private final int width;
    private final int height;
    private final int maxFps;

    public VideoCaptureParameter(int width, int height, int maxFps) {
        this.width = width;
        this.height = height;
        this.maxFps = maxFps;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getMaxFps() {
        return maxFps;
    }
}
