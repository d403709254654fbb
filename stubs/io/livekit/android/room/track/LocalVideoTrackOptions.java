// Stand-in for the LiveKit Android SDK (not served here): capture options of a local video track.
package io.livekit.android.room.track;

public class LocalVideoTrackOptions {

    private final CameraPosition position;
    private final VideoCaptureParameter captureParams;

    /**
     * isScreencast and deviceId are dropped here.
     */
    public LocalVideoTrackOptions(boolean isScreencast, String deviceId, CameraPosition position, VideoCaptureParameter captureParams) {
        this.position = position;
        this.captureParams = captureParams;
    }

    public CameraPosition getPosition() {
        return position;
    }

    public VideoCaptureParameter getCaptureParams() {
        return captureParams;
    }
}
