// Stand-in for the LiveKit Android SDK (not served here): video publish defaults (nothing is encoded here, so not kept).
package io.livekit.android.room.participant;

import io.livekit.android.room.track.VideoEncoding;

public class VideoTrackPublishDefaults {

    public VideoTrackPublishDefaults(VideoEncoding videoEncoding, boolean simulcast, String videoCodec,
                                     String scalabilityMode, BackupVideoCodec backupCodec) {
    }
}
