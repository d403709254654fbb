// Stand-in for the LiveKit Android SDK (not served here): a client's room. The in-process
// livekit.server.RoomServer plays the server: connect joins the room named in the token, the other
// clients in it are the remote participants. Events go at once, on the calling thread, to the
// collectors of getEvents().getEvents().
package io.livekit.android.room;

import io.livekit.android.ConnectOptions;
import io.livekit.android.RoomOptions;
import io.livekit.android.events.EventListenable;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.participant.RemoteParticipant;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import livekit.server.RoomServer;

public class Room {

    /**
     * Only two states here; the SDK also has CONNECTING and RECONNECTING, which this stub never
     * passes through.
     */
    public enum State {
        CONNECTED,
        DISCONNECTED
    }

    private final EventListenable<RoomEvent> events = new EventListenable<>();
    private final LocalParticipant localParticipant;
    // Identity → participant.
    private final Map<String, RemoteParticipant> remoteParticipants = new LinkedHashMap<>();
    private State state = State.DISCONNECTED;
    private String name;
    // Identities in the last ActiveSpeakersChanged.
    private Set<String> speakers = Collections.emptySet();
    private boolean released;

    public Room(RoomOptions options) {
        localParticipant = new LocalParticipant(this, options);
    }

    public EventListenable<RoomEvent> getEvents() {
        return events;
    }

    public LocalParticipant getLocalParticipant() {
        return localParticipant;
    }

    public Map<String, RemoteParticipant> getRemoteParticipants() {
        return remoteParticipants;
    }

    public State getState() {
        return state;
    }

    /**
     * Null until connected.
     */
    public String getName() {
        return name;
    }

    /**
     * The url is not used: one in-process server serves every url.
     */
    public Object connect(String url, String token, ConnectOptions options, Continuation<? super Unit> continuation) {
        String[] claims = RoomServer.readToken(token);
        if (claims == null) {
            emit(new RoomEvent.FailedToConnect(this, new IllegalArgumentException("Cannot read the access token: " + token)));
            return Unit.INSTANCE;
        }
        name = claims[0];
        localParticipant.join(claims[1], claims[2]);
        List<Room> others = RoomServer.join(name, this);
        for (Room other : others) {
            remoteParticipants.put(other.identity(), new RemoteParticipant(this, other.localParticipant));
        }
        state = State.CONNECTED;
        emit(new RoomEvent.Connected(this));
        for (Room other : others) {
            RemoteParticipant participant = new RemoteParticipant(other, localParticipant);
            other.remoteParticipants.put(identity(), participant);
            other.emit(new RoomEvent.ParticipantConnected(other, participant));
        }
        updateSpeakers();
        return Unit.INSTANCE;
    }

    /**
     * Leaves the room (ParticipantDisconnected at the others); no Disconnected here.
     */
    public void disconnect() {
        if (state != State.CONNECTED) {
            return;
        }
        RoomServer.leave(name, this);
        state = State.DISCONNECTED;
        remoteParticipants.clear();
        speakers = Collections.emptySet();
        for (Room other : RoomServer.clients(name)) {
            RemoteParticipant participant = other.remoteParticipants.remove(identity());
            other.emit(new RoomEvent.ParticipantDisconnected(other, participant));
        }
        updateSpeakers();
    }

    /**
     * Leaves the room and stops every event.
     */
    public void release() {
        disconnect();
        released = true;
    }

    /**
     * Stand-in only: hands an event to this room's collectors.
     */
    public void emit(RoomEvent event) {
        if (!released) {
            events.getEvents().emit(event);
        }
    }

    /**
     * Stand-in only: each client in this room whose set of participants with a live microphone
     * changed gets ActiveSpeakersChanged.
     */
    public void updateSpeakers() {
        for (Room client : RoomServer.clients(name)) {
            client.checkSpeakers();
        }
    }

    private void checkSpeakers() {
        List<Participant> participants = new ArrayList<>();
        participants.add(localParticipant);
        participants.addAll(remoteParticipants.values());
        List<Participant> live = new ArrayList<>();
        Set<String> identities = new HashSet<>();
        for (Participant participant : participants) {
            if (participant.isMicrophoneEnabled()) {
                live.add(participant);
                identities.add(participant.getParticipantInfo().getIdentity());
            }
        }
        if (!identities.equals(speakers)) {
            speakers = identities;
            emit(new RoomEvent.ActiveSpeakersChanged(this, live));
        }
    }

    private String identity() {
        return localParticipant.getParticipantInfo().getIdentity();
    }
}
