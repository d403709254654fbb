// Stand-in for the LiveKit Android SDK (not served here): the events of a room.
package io.livekit.android.events;

import io.livekit.android.room.Room;
import io.livekit.android.room.participant.ConnectionQuality;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.TrackPublication;

import java.util.List;

/**
 * Only these event kinds exist in this stub; the SDK's RoomEvent also has other kinds, such as
 * participant metadata changes.
 */
public abstract class RoomEvent {

    private final Room room;

    RoomEvent(Room room) {
        this.room = room;
    }

    public Room getRoom() {
        return room;
    }

    public static class Connected extends RoomEvent {
        public Connected(Room room) {
            super(room);
        }
    }

    public static class Reconnecting extends RoomEvent {
        public Reconnecting(Room room) {
            super(room);
        }
    }

    public static class Reconnected extends RoomEvent {
        public Reconnected(Room room) {
            super(room);
        }
    }

    /**
     * Carries only the room, unlike the SDK, whose Disconnected also gives an error and a reason.
     */
    public static class Disconnected extends RoomEvent {
        public Disconnected(Room room) {
            super(room);
        }
    }

    public static class FailedToConnect extends RoomEvent {
        private final Throwable error;

        public FailedToConnect(Room room, Throwable error) {
            super(room);
            this.error = error;
        }

        public Throwable getError() {
            return error;
        }
    }

    /**
     * Carries only the room and bytes, unlike the SDK, whose DataReceived also names the sending
     * participant and a topic.
     */
    public static class DataReceived extends RoomEvent {
        private final byte[] data;

        public DataReceived(Room room, byte[] data) {
            super(room);
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }

    /**
     * Keeps only the new metadata, unlike the SDK, which also gives the previous value.
     */
    public static class RoomMetadataChanged extends RoomEvent {
        private final String newMetadata;

        public RoomMetadataChanged(Room room, String newMetadata) {
            super(room);
            this.newMetadata = newMetadata;
        }

        public String getNewMetadata() {
            return newMetadata;
        }
    }

    public static class ActiveSpeakersChanged extends RoomEvent {
        private final List<Participant> speakers;

        public ActiveSpeakersChanged(Room room, List<Participant> speakers) {
            super(room);
            this.speakers = speakers;
        }

        public List<Participant> getSpeakers() {
            return speakers;
        }
    }

    public static class ParticipantConnected extends RoomEvent {
        private final RemoteParticipant participant;

        public ParticipantConnected(Room room, RemoteParticipant participant) {
            super(room);
            this.participant = participant;
        }

        public RemoteParticipant getParticipant() {
            return participant;
        }
    }

    public static class ParticipantDisconnected extends RoomEvent {
        private final RemoteParticipant participant;

        public ParticipantDisconnected(Room room, RemoteParticipant participant) {
            super(room);
            this.participant = participant;
        }

        public RemoteParticipant getParticipant() {
            return participant;
        }
    }

    public static class ConnectionQualityChanged extends RoomEvent {
        private final Participant participant;
        private final ConnectionQuality quality;

        public ConnectionQualityChanged(Room room, Participant participant, ConnectionQuality quality) {
            super(room);
            this.participant = participant;
            this.quality = quality;
        }

        public Participant getParticipant() {
            return participant;
        }

        public ConnectionQuality getQuality() {
            return quality;
        }
    }

    public static class TrackMuted extends RoomEvent {
        private final Participant participant;
        private final TrackPublication publication;

        public TrackMuted(Room room, Participant participant, TrackPublication publication) {
            super(room);
            this.participant = participant;
            this.publication = publication;
        }

        public Participant getParticipant() {
            return participant;
        }

        public TrackPublication getPublication() {
            return publication;
        }
    }

    public static class TrackUnmuted extends RoomEvent {
        private final Participant participant;
        private final TrackPublication publication;

        public TrackUnmuted(Room room, Participant participant, TrackPublication publication) {
            super(room);
            this.participant = participant;
            this.publication = publication;
        }

        public Participant getParticipant() {
            return participant;
        }

        public TrackPublication getPublication() {
            return publication;
        }
    }

    public static class TrackPublished extends RoomEvent {
        private final Participant participant;
        private final TrackPublication publication;

        public TrackPublished(Room room, Participant participant, TrackPublication publication) {
            super(room);
            this.participant = participant;
            this.publication = publication;
        }

        public Participant getParticipant() {
            return participant;
        }

        public TrackPublication getPublication() {
            return publication;
        }
    }

    public static class TrackUnpublished extends RoomEvent {
        private final Participant participant;
        private final TrackPublication publication;

        public TrackUnpublished(Room room, Participant participant, TrackPublication publication) {
            super(room);
            this.participant = participant;
            this.publication = publication;
        }

        public Participant getParticipant() {
            return participant;
        }

        public TrackPublication getPublication() {
            return publication;
        }
    }

    /**
     * Has no track, unlike the SDK, whose TrackSubscribed also carries the subscribed track.
     */
    public static class TrackSubscribed extends RoomEvent {
        private final RemoteParticipant participant;
        private final TrackPublication publication;

        public TrackSubscribed(Room room, RemoteParticipant participant, TrackPublication publication) {
            super(room);
            this.participant = participant;
            this.publication = publication;
        }

        public RemoteParticipant getParticipant() {
            return participant;
        }

        public TrackPublication getPublication() {
            return publication;
        }
    }

    public static class TrackUnsubscribed extends RoomEvent {
        private final RemoteParticipant participant;
        private final TrackPublication publications;

        public TrackUnsubscribed(Room room, RemoteParticipant participant, TrackPublication publications) {
            super(room);
            this.participant = participant;
            this.publications = publications;
        }

        public RemoteParticipant getParticipant() {
            return participant;
        }

        /**
         * The one publication that was unsubscribed (named so in the SDK).
         */
        public TrackPublication getPublications() {
            return publications;
        }
    }
}
