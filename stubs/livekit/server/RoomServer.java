// Stand-in for a LiveKit server (none to be had here): the in-process room registry that the
// LiveKit client stand-in (io.livekit.android.room.Room) connects to, and the server-side calls
// the API replacement makes. A token is "<room>.<identity>.<name>", each part base64url (UTF-8).
package livekit.server;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RoomServer {

    // Room name → connected clients, in joining order.
    private static final Map<String, List<Room>> rooms = new HashMap<>();

    private RoomServer() {
    }

    /**
     * A token to join room as identity (the uid as a decimal string); a null name is left empty.
     */
    public static String createToken(String room, String identity, String name) {
        return encode(room) + "." + encode(identity) + "." + encode(name == null ? "" : name);
    }

    /**
     * DataReceived at the participant with this identity, or at every participant if it is null.
     */
    public static void sendData(String room, String identity, byte[] data) {
        for (Room client : clients(room)) {
            if (identity == null || identity.equals(client.getLocalParticipant().getParticipantInfo().getIdentity())) {
                client.emit(new RoomEvent.DataReceived(client, data));
            }
        }
    }

    /**
     * RoomMetadataChanged at every participant.
     */
    public static void setMetadata(String room, String metadata) {
        for (Room client : clients(room)) {
            client.emit(new RoomEvent.RoomMetadataChanged(client, metadata));
        }
    }

    /**
     * Identities connected now.
     */
    public static List<String> participants(String room) {
        List<String> identities = new ArrayList<>();
        for (Room client : clients(room)) {
            identities.add(client.getLocalParticipant().getParticipantInfo().getIdentity());
        }
        return identities;
    }

    /**
     * Forgets every room.
     */
    public static synchronized void reset() {
        rooms.clear();
    }

    /**
     * Client side: room, identity and name of a token made by createToken; null if it is not one.
     */
    public static String[] readToken(String token) {
        String[] claims = token == null ? new String[0] : token.split("\\.", -1);
        if (claims.length != 3) {
            return null;
        }
        try {
            for (int i = 0; i < claims.length; i++) {
                claims[i] = new String(Base64.getUrlDecoder().decode(claims[i]), StandardCharsets.UTF_8);
            }
        } catch (IllegalArgumentException e) {
            return null;
        }
        return claims;
    }

    /**
     * Client side: adds client to room and returns the clients that were there before.
     */
    public static synchronized List<Room> join(String room, Room client) {
        // A client whose identity is already in the room is simply added beside the earlier one,
        // while a LiveKit server disconnects the earlier participant.
        List<Room> clients = rooms.computeIfAbsent(room, k -> new ArrayList<>());
        List<Room> others = new ArrayList<>(clients);
        clients.add(client);
        return others;
    }

    /**
     * Client side: removes client from room.
     */
    public static synchronized void leave(String room, Room client) {
        rooms.getOrDefault(room, new ArrayList<>()).remove(client);
    }

    /**
     * Client side: the clients in room now (none for a null room).
     */
    public static synchronized List<Room> clients(String room) {
        return new ArrayList<>(rooms.getOrDefault(room, Collections.emptyList()));
    }

    private static String encode(String value) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(value.getBytes(StandardCharsets.UTF_8));
    }
}
