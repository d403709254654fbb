// Stand-in for the LiveKit Android SDK (not served here): a member of a room, as one room sees it. A source counts as
// enabled while it is published and not muted.
package io.livekit.android.room.participant;

import io.livekit.android.room.Room;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;

import java.util.EnumMap;
import java.util.Map;

import livekit.LivekitModels;

public abstract class Participant {

    // The room that sees this participant.
    final Room room;
    LivekitModels.ParticipantInfo participantInfo;
    String name;
    Long joinedAt;
    ConnectionQuality connectionQuality = ConnectionQuality.UNKNOWN;
    final Map<Track.Source, TrackPublication> publications = new EnumMap<>(Track.Source.class);

    Participant(Room room) {
        this.room = room;
    }

    /**
     * Null until connected.
     */
    public LivekitModels.ParticipantInfo getParticipantInfo() {
        return participantInfo;
    }

    public String getName() {
        return name;
    }

    /**
     * Milliseconds; null until connected.
     */
    public Long getJoinedAt() {
        return joinedAt;
    }

    public ConnectionQuality getConnectionQuality() {
        return connectionQuality;
    }

    public TrackPublication getTrackPublication(Track.Source source) {
        return publications.get(source);
    }

    public boolean isMicrophoneEnabled() {
        return isEnabled(Track.Source.MICROPHONE);
    }

    public boolean isCameraEnabled() {
        return isEnabled(Track.Source.CAMERA);
    }

    public boolean isScreenShareEnabled() {
        return isEnabled(Track.Source.SCREEN_SHARE);
    }

    private boolean isEnabled(Track.Source source) {
        TrackPublication publication = publications.get(source);
        return publication != null && !publication.isMuted();
    }
}
