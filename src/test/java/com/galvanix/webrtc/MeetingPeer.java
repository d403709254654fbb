/*
 * Plays a second user on another device. The constructor registers uid with a token on the shared
 * API server and opens a LiveKit Room whose every event is appended to events. http sends requests
 * with that token and unwraps the reply's data field; createRoom, join and control build on it,
 * and join connects the room with the token the server hands back. sees and actions read back what
 * this peer's room has observed.
 */
package com.galvanix.webrtc;

import com.alibaba.fastjson.JSON;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.room.LivekitRoomConfig;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import host.UniHost;
import io.livekit.android.ConnectOptions;
import io.livekit.android.RoomOptions;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.Participant;
import kotlin.Unit;

/**
 * Another user on another device: HTTP calls to the API server with its own access token, and its
 * own LiveKit room.
 */
class MeetingPeer {

    final long uid;
    final String name;
    final Room room;
    /**
     * Copy-on-write, so tests can iterate the events while the collector keeps appending.
     */
    final List<RoomEvent> events = new CopyOnWriteArrayList<>();
    private final String token;

    MeetingPeer(long uid, String name) {
        this(uid, name, LivekitRoomConfig.ROOM_OPTIONS);
    }

    MeetingPeer(long uid, String name, RoomOptions options) {
        this.uid = uid;
        this.name = name;
        // The token is derived from uid, e.g. uid 2 gets "peer-token-2"; addUser makes the server
        // accept it, so two peers with the same uid share one token.
        token = "peer-token-" + uid;
        UniHost.SERVER.addUser(uid, token);
        room = new Room(options);
        // Subscribes to the room's event flow on LivekitRoomConfig.CONTINUATION; returning Unit
        // ends each callback.
        room.getEvents().getEvents().collect((event, continuation) -> {
            events.add(event);
            return Unit.INSTANCE;
        }, LivekitRoomConfig.CONTINUATION);
    }

    /**
     * The "data" of the server's reply.
     */
    String http(String method, String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(UniHost.SERVER.getBaseUrl() + path).openConnection();
        connection.setRequestMethod(method);
        connection.setRequestProperty("access-token", token);
        if (body != null) {
            connection.setDoOutput(true);
            // A body starting with "{" is sent as JSON, anything else as a form, e.g.
            // "roomTag=abc".
            connection.setRequestProperty("Content-Type", body.startsWith("{") ? "application/json" : "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        // Status 400 and above is read from the error stream, since getInputStream throws for it.
        // Either body is parsed as JSON and only its data field is returned, null if absent.
        byte[] reply = (code < 400 ? connection.getInputStream() : connection.getErrorStream()).readAllBytes();
        return JSON.parseObject(new String(reply, StandardCharsets.UTF_8)).getString("data");
    }

    String createRoom(String title) throws Exception {
        return http("POST", "/livekit/meeting/create", "{\"name\":\"" + name + "\",\"title\":\"" + title + "\"}");
    }

    void join(String tag) throws Exception {
        // The name is URL-encoded because it is not ASCII; the tag is sent as it is. The data
        // returned here is the LiveKit token.
        String livekitToken = http("GET", "/livekit/meeting/token?roomTag=" + tag + "&name=" + URLEncoder.encode(name, "UTF-8"), null);
        room.connect(AppConfig.LIVEKIT_URI, livekitToken, new ConnectOptions(), LivekitRoomConfig.CONTINUATION);
    }

    /**
     * A member control (audio-on, camera-off, kick-out …) on user uid, as the room owner.
     */
    void control(String tag, String action, long target) throws Exception {
        // action becomes part of the path, e.g. "member/audio-off" posts to
        // /livekit/meeting/member/audio-off with roomTag and uid in a JSON body.
        http("POST", "/livekit/meeting/" + action, "{\"roomTag\":\"" + tag + "\",\"uid\":" + target + "}");
    }

    /**
     * User uid as this peer's room sees it.
     */
    Participant sees(long target) {
        // Remote participants are keyed by identity string, so uid 1 is looked up as "1"; null
        // when that user is not in the room.
        return room.getRemoteParticipants().get(String.valueOf(target));
    }

    /**
     * Actions of the room data messages received so far.
     */
    List<String> actions() {
        List<String> actions = new ArrayList<>();
        for (RoomEvent event : events) {
            if (event instanceof RoomEvent.DataReceived) {
                // Each data payload is decoded as UTF-8 JSON and its action kept in arrival order;
                // all other events are skipped.
                actions.add(JSON.parseObject(new String(((RoomEvent.DataReceived) event).getData(), StandardCharsets.UTF_8)).getString("action"));
            }
        }
        return actions;
    }
}
