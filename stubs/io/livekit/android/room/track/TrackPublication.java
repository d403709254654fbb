// Stand-in for the LiveKit Android SDK (not served here): a published track as one room sees it.
package io.livekit.android.room.track;

public class TrackPublication {

    private final Track track;
    private final Track.Source source;
    private final Track.Dimensions dimensions;
    private boolean muted;

    public TrackPublication(Track track, Track.Source source, Track.Dimensions dimensions) {
        this.track = track;
        this.source = source;
        this.dimensions = dimensions;
    }

    public Track getTrack() {
        return track;
    }

    public Track.Kind getKind() {
        return track.getKind();
    }

    public Track.Source getSource() {
        return source;
    }

    /**
     * Null for audio.
     */
    public Track.Dimensions getDimensions() {
        return dimensions;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
