// Stand-in for the LiveKit Android SDK (not served here): the local camera (or screen) video track; it keeps its
// capture options and the camera position.
package io.livekit.android.room.track;

public class LocalVideoTrack extends VideoTrack {

    private final LocalVideoTrackOptions options;
    private CameraPosition position;

    public LocalVideoTrack(LocalVideoTrackOptions options) {
        this.options = options;
        this.position = options.getPosition();
    }

    public LocalVideoTrackOptions getOptions() {
        return options;
    }

    /**
     * Records the position only; deviceId is ignored.
     */
    public void switchCamera(String deviceId, CameraPosition position) {
        this.position = position;
    }

    /**
     * Stand-in only: the camera in use.
     */
    public CameraPosition getPosition() {
        return position;
    }
}
