// Stand-in for the LiveKit Android SDK (not served here): options of one video publish; the source is what counts here.
package io.livekit.android.room.participant;

import io.livekit.android.room.track.Track;

public class VideoTrackPublishOptions {

    final Track.Source source;

    public VideoTrackPublishOptions(String name, VideoTrackPublishDefaults base, Track.Source source, String stream) {
        this.source = source;
    }
}
