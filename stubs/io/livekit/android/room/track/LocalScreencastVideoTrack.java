// Stand-in for the LiveKit Android SDK (not served here): the local screen-share video track.
package io.livekit.android.room.track;

public class LocalScreencastVideoTrack extends LocalVideoTrack {

    public LocalScreencastVideoTrack(LocalVideoTrackOptions options) {
        super(options);
    }

    public void startCapture() {
        // No screen to capture here.
    }
}
