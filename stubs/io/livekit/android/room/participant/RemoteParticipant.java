// Stand-in for the LiveKit Android SDK (not served here): another client's local participant as this room sees it, with
// its own copies of that participant's publications and tracks.
package io.livekit.android.room.participant;

import io.livekit.android.room.Room;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;
import io.livekit.android.room.track.VideoTrack;

public class RemoteParticipant extends Participant {

    /**
     * Stand-in only: source as seen from room; its tracks are subscribed at once.
     */
    public RemoteParticipant(Room room, LocalParticipant source) {
        super(room);
        participantInfo = source.participantInfo;
        name = source.name;
        joinedAt = source.joinedAt;
        connectionQuality = source.connectionQuality;
        for (TrackPublication publication : source.publications.values()) {
            // Subscribes whatever the autoSubscribe connect option says.
            subscribe(publication);
        }
    }

    /**
     * Adds and returns the remote copy of a publication of the source.
     */
    TrackPublication subscribe(TrackPublication publication) {
        Track track = publication.getKind() == Track.Kind.VIDEO ? new VideoTrack() : new Track(Track.Kind.AUDIO);
        TrackPublication copy = new TrackPublication(track, publication.getSource(), publication.getDimensions());
        copy.setMuted(publication.isMuted());
        publications.put(publication.getSource(), copy);
        return copy;
    }
}
