/*
 * Checks how the plug-in answers a meeting ring pushed over IM. Each test starts a host, has user
 * 2 create a room through the HTTP API and sit in it with a LiveKit client, then delivers ring
 * messages through the im helper, each with an action code and a room tag. Replies the callee
 * sends into the room are collected in roomData, so a reject can be checked from the inviter's
 * side. One test drives the incoming screen in the foreground, one drives the notification service
 * and float window in the background, and one rings for a room that is unknown or already
 * finished.
 */
package com.galvanix.webrtc;

import static com.galvanix.webrtc.Hosts.event;
import static com.galvanix.webrtc.Hosts.field;
import static com.galvanix.webrtc.Hosts.floatWindow;
import static com.galvanix.webrtc.Hosts.im;
import static com.galvanix.webrtc.Hosts.step;
import static com.galvanix.webrtc.Hosts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.service.RoomIncomingNotificationService;
import com.galvanix.webrtc.ui.LivekitMeetingCalleeActivity;
import com.galvanix.webrtc.ui.MeetingIncomingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import host.UniHost;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import livekit.server.RoomServer;

/**
 * Meeting invitation (job 7 of the design): friend 2 creates a room and rings user 1.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingInvitationTest {

    /**
     * Parsed JSON of each data message the inviter's room receives, in arrival order. Tests read
     * index 0 as the callee's first reply, which holds because JUnit builds a fresh instance, and
     * so an empty list, for each test method.
     */
    private final List<JSONObject> roomData = new ArrayList<>();

    /**
     * Friend 2 creates the room through the API and sits in it, keeping the data messages.
     */
    private String createRoom(UniHost host) throws Exception {
        // host.http sends the request as user 2 and yields the new room's tag, which the token
        // below and every later ring use.
        String tag = host.http("POST /livekit/meeting/create", 2, "{\"name\":\"韩梅梅\",\"title\":\"周会\"}");
        // Overriding emit catches what the room dispatches through it; only DataReceived payloads
        // are kept, decoded as UTF-8 JSON.
        Room inviter = new Room(null) {
            @Override
            public void emit(RoomEvent event) {
                if (event instanceof RoomEvent.DataReceived) {
                    roomData.add(JSON.parseObject(new String(((RoomEvent.DataReceived) event).getData(), StandardCharsets.UTF_8)));
                }
            }
        };
        // The token is minted directly by RoomServer for identity "2" in this room, so user 2 is a
        // live participant that can receive the callee's reply.
        inviter.connect("", RoomServer.createToken(tag, "2", "韩梅梅"), null, null);
        return tag;
    }

    @Test
    public void foregroundInvitationShowsRoomAndRejects() throws Exception {
        UniHost host = Hosts.start();
        String tag = createRoom(host);
        // Action "600" rings user 1 from user 2 for this room; the test expects an
        // ACTION_MEETING_RING event carrying the room's title, tag and inviter name, and, with the
        // app in front, MeetingIncomingActivity.
        im(host, "onReceiveMeetingRing", "600", 2, tag);
        JSONObject ring = event(host, "ACTION_MEETING_RING");
        assertEquals("周会", ring.getString("title"));
        assertEquals(tag, ring.getString("tag"));
        assertEquals("韩梅梅", ring.getString("name"));
        assertTrue(host.front() instanceof MeetingIncomingActivity);
        Activity incoming = host.front();
        View screen = incoming.getWindow().getDecorView();
        assertEquals("韩梅梅", text(screen, R.id.name));
        assertEquals("周会", text(screen, R.id.title));

        // Rejecting must send a data message with action REJECT and fromUid 1 into the room, and
        // close the incoming screen.
        host.step("{\"click\":\"reject_button\"}");
        assertEquals("REJECT", roomData.get(0).getString("action"));
        assertEquals(1, roomData.get(0).getLongValue("fromUid"));
        assertTrue(incoming.isDestroyed());

        // A second ring for the same room must still work after a reject; joining opens the callee
        // screen and adds identity "1" to the room's participants.
        im(host, "onReceiveMeetingRing", "600", 2, tag);
        host.step("{\"click\":\"join_button\"}");
        assertTrue(host.front() instanceof LivekitMeetingCalleeActivity);
        assertTrue(RoomServer.participants(tag).contains("1"));
    }

    /**
     * In the background: notification (ignore / join) and float window; 603 and 604 for this room
     * stop it, for another room they do not; ignore rejects; join opens the meeting.
     */
    @Test
    public void backgroundInvitation() throws Exception {
        UniHost host = Hosts.start();
        String tag = createRoom(host);
        // Sends the host to the background before the ring, so the ring goes to
        // RoomIncomingNotificationService and the float window instead of the incoming screen.
        step(host, "home", true);
        im(host, "onReceiveMeetingRing", "600", 2, tag);
        assertNotNull(event(host, "ACTION_MEETING_RING"));
        assertNotNull(host.service(RoomIncomingNotificationService.class));
        List<Notification> all = shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The last notification in Robolectric's list is taken as the ring's; its action 0 is
        // ignore and action 1 is join.
        Notification notification = all.get(all.size() - 1);
        assertEquals("韩梅梅", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(notification.extras.getString(Notification.EXTRA_TEXT).contains("周会"));
        assertEquals("忽略", notification.actions[0].title.toString());
        assertEquals("加入", notification.actions[1].title.toString());
        assertEquals("韩梅梅", text(floatWindow(), R.id.name));

        // For both 603 and 604, the same message for another tag must leave the service running,
        // while for this tag it stops the service and removes the float window. A fresh 600 then
        // rings again, so the next round and the steps after the loop start from a live ring.
        for (String action : new String[]{"603", "604"}) {
            im(host, "onReceiveMeetingRing", action, 2, "another");
            assertNotNull(host.service(RoomIncomingNotificationService.class));
            im(host, "onReceiveMeetingRing", action, 2, tag);
            assertNull(host.service(RoomIncomingNotificationService.class));
            assertNull(floatWindow());
            im(host, "onReceiveMeetingRing", "600", 2, tag);
        }

        // Tapping ignore stops the service and sends REJECT into the room, as the foreground
        // reject button does.
        step(host, "tap", "忽略");
        assertNull(host.service(RoomIncomingNotificationService.class));
        assertEquals("REJECT", roomData.get(0).getString("action"));

        im(host, "onReceiveMeetingRing", "600", 2, tag);
        // Joining from the notification also stops the service and brings the callee screen to the
        // front.
        step(host, "tap", "加入");
        assertNull(host.service(RoomIncomingNotificationService.class));
        assertTrue(host.front() instanceof LivekitMeetingCalleeActivity);
    }

    @Test
    public void unknownOrFinishedRoomRingsNothing() throws Exception {
        UniHost host = Hosts.start();
        // A tag the server never created must raise no event, start no service and open no
        // incoming screen.
        im(host, "onReceiveMeetingRing", "600", 2, "nosuch");
        assertNull(event(host, "ACTION_MEETING_RING"));
        assertNull(host.service(RoomIncomingNotificationService.class));
        assertFalse(host.front() instanceof MeetingIncomingActivity);

        // a meeting created a minute ago and finished
        String tag = createRoom(host);
        host.http("POST /livekit/meeting/finish?roomTag=" + tag, 2, "");
        // Reaches into the server's private rooms map by reflection to get this room's entry.
        Object room = ((Map<?, ?>) field(host.server, "rooms")).get(tag);
        Field createAt = room.getClass().getDeclaredField("createAt");
        createAt.setAccessible(true);
        // Moves createAt 60000 ms earlier, so the finished room looks created a minute ago; a ring
        // for it then must not open the incoming screen.
        createAt.setLong(room, createAt.getLong(room) - 60000);
        im(host, "onReceiveMeetingRing", "600", 2, tag);
        assertFalse(host.front() instanceof MeetingIncomingActivity);
    }
}
