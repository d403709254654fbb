// Stand-in for the LiveKit Android SDK (not served here): a track the local participant published.
package io.livekit.android.room.track;

public class LocalTrackPublication extends TrackPublication {

    public LocalTrackPublication(Track track, Track.Source source, Track.Dimensions dimensions) {
        super(track, source, dimensions);
    }
}
