// Stand-in for the app's API server (not served here): a small working replacement on 127.0.0.1 for
// the endpoints of api/service/WebrtcService.java and LivekitService.java. It keeps users, meeting
// rooms and an outbox of IM pushes per user; room data and metadata go through the LiveKit
// stand-in (livekit.server.RoomServer).
package apiserver;

import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.constant.RoomActon;
import com.galvanix.webrtc.entity.Message;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import livekit.server.RoomServer;

public class ApiServer {

    private static final Type MEMBER_TYPE = new TypeToken<LinkedHashMap<Long, String>>() {}.getType();

    private final Gson gson = new Gson();
    private final Map<String, Long> uids = new HashMap<>();
    // Every push in the order sent; each carries its receiver.
    private final List<Message> pushes = new ArrayList<>();
    // Touched only by the server's one dispatcher thread.
    private final Map<String, Room> rooms = new HashMap<>();
    private HttpServer server;

    /**
     * A meeting room; its fields are the JSON of RoomResponse.
     */
    private static class Room {
        String tag;
        long uid;
        String name;
        String title;
        Map<Long, String> member = new LinkedHashMap<>();
        boolean muted;
        boolean ongoing;
        long createAt;
    }

    /**
     * JSON of a room data packet (RoomMessage).
     */
    private static class RoomMessage {
        String action;
        String content;
        byte format;
        long fromUid;
    }

    /**
     * A reply with an HTTP status equal to its code.
     */
    private static class Reply extends RuntimeException {
        final int code;

        Reply(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public ApiServer start() {
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/", this::serve);
        server.start();
        return this;
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addUser(long uid, String token) {
        uids.put(token, uid);
    }

    public synchronized List<Message> takePushes() {
        List<Message> list = new ArrayList<>(pushes);
        pushes.clear();
        return list;
    }

    private synchronized Long userOf(String token) {
        return token == null ? null : uids.get(token);
    }

    private synchronized void push(String action, long sender, long receiver, String content) {
        Message message = new Message();
        message.action = action;
        message.sender = sender;
        message.receiver = receiver;
        message.content = content;
        message.createTime = System.currentTimeMillis();
        pushes.add(message);
    }

    private void serve(HttpExchange exchange) throws IOException {
        ApiResponse<Object> response;
        try {
            Long uid = userOf(exchange.getRequestHeaders().getFirst("access-token"));
            if (uid == null) {
                throw new Reply(401, "未登录");
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            response = ApiResponse.make(handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                    exchange.getRequestURI().getRawQuery(), body, uid));
        } catch (Reply reply) {
            response = ApiResponse.make(reply.code, null);
            response.message = reply.getMessage();
        }
        response.timestamp = System.currentTimeMillis();
        byte[] bytes = gson.toJson(response).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(response.code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object handle(String method, String path, String query, String body, long uid) {
        Map<String, String> params = parseForm(query);
        params.putAll(parseForm(body.startsWith("{") ? null : body));
        switch (path) {
            case "/webrtc/voice":
                return call("900", uid, params, null);
            case "/webrtc/video":
                return call("901", uid, params, null);
            case "/webrtc/ring":
                return call("932", uid, params, null);
            case "/webrtc/accept":
                return call("902", uid, params, null);
            case "/webrtc/reject":
                return call("903", uid, params, null);
            case "/webrtc/busy":
                return call("904", uid, params, null);
            case "/webrtc/hangup":
                return call("905", uid, params, null);
            case "/webrtc/cancel":
                return call("906", uid, params, params.get("type"));
            case "/webrtc/transmit/ice":
                return transmit("907", uid, body);
            case "/webrtc/transmit/offer":
                return transmit("908", uid, body);
            case "/webrtc/transmit/answer":
                return transmit("909", uid, body);
            case "/livekit/meeting/create":
                return create(uid, json(body));
            case "/livekit/meeting/token":
                return RoomServer.createToken(room(params.get("roomTag")).tag, String.valueOf(uid), params.get("name"));
            case "/livekit/meeting/room":
                return room(params.get("roomTag"));
            case "/livekit/meeting/ring":
                return ring(uid, json(body), false);
            case "/livekit/meeting/invite":
                return ring(uid, json(body), true);
            case "/livekit/meeting/message": {
                JsonObject req = json(body);
                send(room(req.get("roomTag").getAsString()), null, RoomActon.MESSAGE, req.get("content").getAsString(), uid);
                return null;
            }
            case "/livekit/meeting/kick-out":
                return control(uid, json(body), RoomActon.REMOVE);
            case "/livekit/meeting/member/audio-off":
                return control(uid, json(body), RoomActon.AUDIO_OFF);
            case "/livekit/meeting/member/audio-on":
                return control(uid, json(body), RoomActon.AUDIO_ON);
            case "/livekit/meeting/member/camera-off":
                return control(uid, json(body), RoomActon.CAMERA_OFF);
            case "/livekit/meeting/member/camera-on":
                return control(uid, json(body), RoomActon.CAMERA_ON);
            case "/livekit/meeting/reject": {
                Room room = room(params.get("roomTag"));
                room.member.remove(uid);
                send(room, null, RoomActon.REJECT, null, uid);
                return null;
            }
            case "/livekit/meeting/finish": {
                Room room = room(params.get("roomTag"));
                room.ongoing = false;
                send(room, null, RoomActon.FINISH, null, uid);
                return null;
            }
            case "/livekit/meeting/room/mute": {
                // POST mutes the room, DELETE lifts it.
                Room room = room(params.get("roomTag"));
                room.muted = "POST".equals(method);
                RoomServer.setMetadata(room.tag, "{\"muted\":" + room.muted + "}");
                return null;
            }
            default:
                throw new Reply(404, "接口不存在");
        }
    }

    private Object call(String action, long uid, Map<String, String> params, String content) {
        push(action, uid, Long.parseLong(params.get("targetId")), content);
        return null;
    }

    private Object transmit(String action, long uid, String body) {
        JsonObject req = json(body);
        push(action, uid, req.get("uid").getAsLong(), req.get("content").getAsString());
        return null;
    }

    private Object create(long uid, JsonObject req) {
        Room room = new Room();
        room.tag = UUID.randomUUID().toString().substring(0, 8);
        room.uid = uid;
        room.name = req.has("name") ? req.get("name").getAsString() : null;
        room.title = req.has("title") ? req.get("title").getAsString() : null;
        room.member.put(uid, room.name);
        room.createAt = System.currentTimeMillis();
        room.ongoing = true;
        rooms.put(room.tag, room);
        return room.tag;
    }

    /**
     * Ring and invite: the listed members join the room and each other one gets push 600; an
     * invite also tells the room about the added members.
     */
    private Object ring(long uid, JsonObject req, boolean invite) {
        Room room = room(req.get("roomTag").getAsString());
        Map<Long, String> member = gson.fromJson(req.get("member"), MEMBER_TYPE);
        room.member.putAll(member);
        for (Long target : member.keySet()) {
            if (target != uid) {
                push("600", uid, target, room.tag);
            }
        }
        if (invite) {
            send(room, null, RoomActon.INVITE, gson.toJson(member), uid);
        }
        return null;
    }

    private Object control(long uid, JsonObject req, RoomActon action) {
        Room room = room(req.get("roomTag").getAsString());
        long target = req.get("uid").getAsLong();
        if (action == RoomActon.REMOVE) {
            room.member.remove(target);
        }
        send(room, String.valueOf(target), action, null, uid);
        return null;
    }

    private void send(Room room, String identity, RoomActon action, String content, long fromUid) {
        RoomMessage message = new RoomMessage();
        message.action = action.name();
        message.content = content;
        message.fromUid = fromUid;
        RoomServer.sendData(room.tag, identity, gson.toJson(message).getBytes(StandardCharsets.UTF_8));
    }

    private Room room(String tag) {
        Room room = tag == null ? null : rooms.get(tag);
        if (room == null) {
            throw new Reply(404, "会议不存在");
        }
        return room;
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static Map<String, String> parseForm(String text) {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            String key = i < 0 ? pair : pair.substring(0, i);
            String value = i < 0 ? "" : pair.substring(i + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }
}
