// Stand-in for the LiveKit Android SDK (not served here): room options. Only the camera capture options are used here (for
// the camera track); the others do not matter without media.
package io.livekit.android;

import io.livekit.android.room.participant.AudioTrackPublishDefaults;
import io.livekit.android.room.participant.VideoTrackPublishDefaults;
import io.livekit.android.room.track.LocalAudioTrackOptions;
import io.livekit.android.room.track.LocalVideoTrackOptions;

public class RoomOptions {

    private final LocalVideoTrackOptions videoTrackCaptureDefaults;

    public RoomOptions(boolean adaptiveStream, boolean dynacast, Object e2eeOptions,
                       LocalAudioTrackOptions audioTrackCaptureDefaults,
                       LocalVideoTrackOptions videoTrackCaptureDefaults,
                       AudioTrackPublishDefaults audioTrackPublishDefaults,
                       VideoTrackPublishDefaults videoTrackPublishDefaults) {
        this.videoTrackCaptureDefaults = videoTrackCaptureDefaults;
    }

    public LocalVideoTrackOptions getVideoTrackCaptureDefaults() {
        return videoTrackCaptureDefaults;
    }
}
