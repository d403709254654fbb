// Stand-in for the LiveKit Android SDK (not served here): audio publish defaults (nothing is encoded here, so not kept).
package io.livekit.android.room.participant;

public class AudioTrackPublishDefaults {

    public AudioTrackPublishDefaults(Integer audioBitrate, boolean dtx, boolean red) {
    }
}
