/*
 * Drives a meeting screen on the host as user 1, while MeetingPeer objects act as the other
 * members. The tests cover the member grid, local track switches, full-screen video, chat, owner
 * and member controls, room mute, invites, finishing, quitting and minimising. Most of them start
 * from startWithPeer, where user 1 creates a meeting from the contact picker and user 2 joins it.
 * After anything that reaches the room from outside the UI, host.settle lets the screen catch up
 * before asserting. What other devices observe is checked through the peer, and the server and
 * host side through RoomServer, host.pushes and host.events.
 */
package com.galvanix.webrtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.room.LivekitRoomConfig;
import com.galvanix.webrtc.service.RoomLivingNotificationService;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.ui.LandscapeVideoLivingActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;
import com.galvanix.webrtc.ui.PortraitVideoLivingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.UniHost;
import io.livekit.android.RoomOptions;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.LocalVideoTrackOptions;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.VideoCaptureParameter;
import livekit.server.RoomServer;

/**
 * In the meeting, with other participants joined through the LiveKit stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingRoomTest extends MeetingSetup {

    /**
     * Built with each test instance, so user 2 is registered on the server and holds its own room
     * before any test runs.
     */
    private final MeetingPeer peer = new MeetingPeer(2, "韩梅梅");

    /**
     * Invites contacts 2 and 3 but only 2 joins, so 3's tile stays in the waiting state; settle
     * lets the join reach the screen.
     */
    private String startWithPeer() throws Exception {
        String tag = createMeeting("韩梅梅", "张伟");
        peer.join(tag);
        host.settle();
        return tag;
    }

    @Test
    public void joinRejectAndLeaveUpdateTheGridAndCount() throws Exception {
        String tag = createMeeting("韩梅梅", "张伟");
        assertTrue(waiting(2));

        peer.join(tag);
        host.settle();
        // The count covers joined members only: users 1 and 2 give "共2人", while the waiting user 3
        // is left out.
        assertEquals("共2人", subtitle());
        assertFalse(waiting(2));
        // own tile first, then by join time; those still waiting last
        RecyclerView grid = front().findViewById(R.id.gridView);
        List<Object> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i).getTag());
        }
        // Tiles are tagged with the uid string, e.g. own "1", then the joined "2", then the still
        // waiting "3".
        assertEquals(List.of("1", "2", "3"), tiles);

        // A throwaway peer for user 3 rejects with a form body, which must remove the waiting
        // tile.
        new MeetingPeer(3, "张伟").http("POST", "/livekit/meeting/reject", "roomTag=" + tag);
        host.settle();
        assertNull(tile(3));

        // Leaving by disconnect brings the count back to 1 and removes user 2's tile.
        peer.room.disconnect();
        host.settle();
        assertEquals("共1人", subtitle());
        assertNull(tile(2));
    }

    @Test
    public void switchesPublishAndUnpublishLocalTracks() throws Exception {
        String tag = startWithPeer();

        // Each click toggles the track, checked through what the peer sees of user 1.
        click("switch_microphone");
        assertTrue(peer.sees(1).isMicrophoneEnabled());
        click("switch_microphone");
        assertFalse(peer.sees(1).isMicrophoneEnabled());

        click("switch_camera");
        assertTrue(peer.sees(1).isCameraEnabled());
        // camera(tag) reads user 1's own camera track from the server's client list. With the
        // camera on, switch_camera opens a menu: back, front, or disable.
        assertEquals(CameraPosition.FRONT, camera(tag).getPosition());
        click("switch_camera");
        click("menu_backend");
        assertEquals(CameraPosition.BACK, camera(tag).getPosition());
        click("switch_camera");
        click("menu_front");
        assertEquals(CameraPosition.FRONT, camera(tag).getPosition());
        click("switch_camera");
        click("menu_disable");
        assertFalse(peer.sees(1).isCameraEnabled());

        // Screen share runs through ScreenCaptureService; turning it off must stop the service and
        // unpublish the track, not just mute it.
        click("switch_screen_share");
        assertNotNull(host.service(ScreenCaptureService.class));
        assertTrue(peer.sees(1).isScreenShareEnabled());
        click("switch_screen_share");
        assertNull(host.service(ScreenCaptureService.class));
        assertNull(peer.sees(1).getTrackPublication(Track.Source.SCREEN_SHARE));
    }

    @Test
    public void remoteCameraOpensFullScreenUntilClosedOrLeft() throws Exception {
        String tag = startWithPeer();
        // Publishes the peer's camera, so tile 2 offers the full-screen icon.
        peer.room.getLocalParticipant().setCameraEnabled(true, LivekitRoomConfig.CONTINUATION);
        host.settle();
        tile(2).findViewById(R.id.icon_open_fullscreen).performClick();
        host.settle();
        assertTrue(front() instanceof PortraitVideoLivingActivity);
        // the tile and the full screen
        assertEquals(2, VideoLivingManager.getCurrVideoTrack().getRenderers().size());

        // Stopping the remote camera must close the full screen and return to the caller screen.
        peer.room.getLocalParticipant().setCameraEnabled(false, LivekitRoomConfig.CONTINUATION);
        host.settle();
        assertTrue(front() instanceof LivekitMeetingCallerActivity);

        // a wide camera opens the landscape screen, which closes when that member leaves
        LocalVideoTrackOptions wide = new LocalVideoTrackOptions(false, "camera", CameraPosition.FRONT, new VideoCaptureParameter(1920, 1080, 30));
        MeetingPeer desktop = new MeetingPeer(3, "张伟", new RoomOptions(true, true, null, null, wide, null, null));
        desktop.join(tag);
        desktop.room.getLocalParticipant().setCameraEnabled(true, LivekitRoomConfig.CONTINUATION);
        host.settle();
        tile(3).findViewById(R.id.icon_open_fullscreen).performClick();
        host.settle();
        assertTrue(front() instanceof LandscapeVideoLivingActivity);

        desktop.room.disconnect();
        host.settle();
        assertTrue(front() instanceof LivekitMeetingCallerActivity);
    }

    @Test
    public void chatReachesTheOtherAndAnswersShowWithABadge() throws Exception {
        String tag = startWithPeer();
        click("menu_message");
        // The text is typed with surrounding spaces; the assertion below expects the sent content
        // trimmed to "大家好".
        step("{'type':'  大家好 ','into':'content'}");
        click("send_button");
        // the room's echo of one's own message is not shown twice
        assertEquals(1, ((RecyclerView) host.find("recyclerView")).getAdapter().getItemCount());
        step("{'back':true}");
        // The first DataReceived event the peer got is taken as the chat message.
        RoomEvent.DataReceived sent = (RoomEvent.DataReceived) peer.events.stream().filter(e -> e instanceof RoomEvent.DataReceived).findFirst().get();
        JSONObject message = JSONObject.parseObject(new String(sent.getData()));
        assertEquals("MESSAGE", message.getString("action"));
        assertEquals("大家好", message.getString("content"));

        View button = front().findViewById(R.id.menu_message);
        // A badge is a view tag under R.id.badge, where null means none. A message from the peer
        // through the API sets it, and opening the chat clears it and shows the text.
        assertNull(button.getTag(R.id.badge));
        peer.http("POST", "/livekit/meeting/message", "{\"roomTag\":\"" + tag + "\",\"content\":\"收到\"}");
        host.settle();
        assertNotNull(button.getTag(R.id.badge));
        click("menu_message");
        assertNull(button.getTag(R.id.badge));
        assertNotNull(host.find("收到"));
    }

    @Test
    public void ownerMutesAndRemovesAMember() throws Exception {
        startWithPeer();
        peer.room.getLocalParticipant().setMicrophoneEnabled(true, LivekitRoomConfig.CONTINUATION);
        peer.room.getLocalParticipant().setCameraEnabled(true, LivekitRoomConfig.CONTINUATION);
        host.settle();

        // Clicking tile 2 opens the controls for that member, so the switches below send
        // AUDIO_OFF, CAMERA_OFF and AUDIO_ON to the peer in that order. Turning audio on is only a
        // request, hence the waiting toast.
        tile(2).performClick();
        host.settle();
        click("switch_microphone");
        click("switch_camera");
        click("switch_microphone");
        assertEquals(Arrays.asList("AUDIO_OFF", "CAMERA_OFF", "AUDIO_ON"), peer.actions());
        assertEquals("已发出邀请，等待对方打开", ShadowToast.getTextOfLatestToast());

        click("menu_remove");
        // REMOVE arrives as the fourth action, after the three sent above.
        assertEquals("REMOVE", peer.actions().get(3));
        assertNull(tile(2));
    }

    @Test
    public void memberFollowsTheOwnersControls() throws Exception {
        // Roles are reversed: peer 2 owns the room, and user 1 joins it with the microphone on and
        // the camera off.
        String tag = peer.createRoom("周会");
        peer.join(tag);
        joinMeeting(tag, 2, true, false);
        View microphone = front().findViewById(R.id.switch_microphone);

        // audio-off and camera-off apply at once, while audio-on and camera-on only ask, and take
        // effect when "打开" is clicked.
        peer.control(tag, "member/audio-off", 1);
        host.settle();
        assertFalse(peer.sees(1).isMicrophoneEnabled());
        peer.control(tag, "member/audio-on", 1);
        host.settle();
        // asked first: nothing changes until the user agrees
        assertFalse(peer.sees(1).isMicrophoneEnabled());
        click("打开");
        assertTrue(peer.sees(1).isMicrophoneEnabled());
        peer.control(tag, "member/camera-on", 1);
        host.settle();
        click("打开");
        assertTrue(peer.sees(1).isCameraEnabled());
        peer.control(tag, "member/camera-off", 1);
        host.settle();
        assertFalse(peer.sees(1).isCameraEnabled());

        // Room mute disables the microphone switch and shows a toast; the DELETE request lifts it
        // again.
        peer.http("POST", "/livekit/meeting/room/mute", "roomTag=" + tag);
        host.settle();
        assertFalse(microphone.isEnabled());
        assertEquals("主持人已开启全员静音", ShadowToast.getTextOfLatestToast());
        peer.http("DELETE", "/livekit/meeting/room/mute?roomTag=" + tag, null);
        host.settle();
        assertTrue(microphone.isEnabled());

        click("menu_more");
        // A member who is not the owner has no finish button; the menu is reached through the root
        // of its "邀请成员" item.
        assertEquals(View.GONE, host.find("邀请成员").getRootView().findViewById(R.id.finish_button).getVisibility());
        step("{'back':true}");

        // Being kicked out returns to the host page, leaving only user 2 in the room.
        peer.control(tag, "kick-out", 1);
        host.settle();
        assertEquals("你已被移出会议", ShadowToast.getTextOfLatestToast());
        assertTrue(front() instanceof UniHost.HostPageActivity);
        assertEquals(Arrays.asList("2"), RoomServer.participants(tag));
    }

    @Test
    public void roomMuteAndInviteFromTheMoreMenu() throws Exception {
        String tag = startWithPeer();
        click("menu_more");
        // Within the more menu, switch_microphone mutes the whole room, which the peer sees as
        // room metadata {"muted":true}.
        click("switch_microphone");
        RoomEvent.RoomMetadataChanged muted = (RoomEvent.RoomMetadataChanged) peer.events.stream().filter(e -> e instanceof RoomEvent.RoomMetadataChanged).findFirst().get();
        assertEquals("{\"muted\":true}", muted.getNewMetadata());

        // Clears earlier pushes, so index 0 is the invite sent below.
        host.pushes.clear();
        click("add_member_button");
        // members in the meeting are not offered again
        assertNull(front().findViewById(R.id.recyclerView).findViewWithTag(contact(2)));
        click("王芳");
        click("button");
        // The invite to uid 4 is pushed with the tag as content, and her tile then shows as
        // waiting.
        assertEquals(4L, (long) host.pushes.get(0).receiver);
        assertEquals(tag, host.pushes.get(0).content);
        assertTrue(waiting(4));

        click("menu_more");
        click("room_share_button");
        // The first host event is taken as the share, and its data id must be the room tag.
        JSONObject share = host.events.get(0);
        assertEquals("ACTION_ROOM_SHARE", share.getString("key"));
        assertEquals(tag, share.getJSONObject("data").getString("id"));
    }

    @Test
    public void finishEndsTheMeetingForAll() throws Exception {
        String tag = startWithPeer();
        click("menu_more");
        click("finish_button");

        // Finishing sends FINISH to the peer, and RoomServer then lists only user 2 in the room.
        assertTrue(peer.actions().contains("FINISH"));
        assertTrue(front() instanceof UniHost.HostPageActivity);
        assertEquals(Arrays.asList("2"), RoomServer.participants(tag));
    }

    @Test
    public void quitLeavesAndReportsTheMeeting() throws Exception {
        // Taken before the meeting starts, so joinedAt can be bounded from below.
        long start = System.currentTimeMillis();
        String tag = startWithPeer();
        step("{'back':true}");
        // Quitting must leave the room without sending any data message; the host's last event
        // reports the meeting as finished.
        click("menu_quit");

        assertEquals(Arrays.asList("2"), RoomServer.participants(tag));
        assertTrue(peer.actions().isEmpty());
        JSONObject finished = host.events.get(host.events.size() - 1);
        assertEquals("ACTION_MEETING_FINISHED", finished.getString("key"));
        JSONObject data = finished.getJSONObject("data");
        assertEquals(tag, data.getString("tag"));
        // joined during the test; in the meeting no longer than since joining
        long joinedAt = data.getLong("joinedAt");
        assertTrue(joinedAt >= start && data.getLong("duration") <= System.currentTimeMillis() - joinedAt);
        // The members map is keyed by a Long uid, e.g. 2L maps to "韩梅梅".
        assertEquals("韩梅梅", ((java.util.Map<?, ?>) data.get("members")).get(2L));
    }

    @Test
    public void gridScrolledToItsEndKeepsRoomForTheBars() throws Exception {
        String tag = startWithPeer();
        // Builds a JSON object of 20 uids from 10 to 29, all named "甲", e.g. {"10":"甲","11":"甲",….
        // Its closing brace is added in the request, where "}}" closes both member and the outer
        // body.
        StringBuilder invited = new StringBuilder("{\"10\":\"甲\"");
        for (int uid = 11; uid < 30; uid++) {
            invited.append(",\"").append(uid).append("\":\"甲\"");
        }
        peer.http("POST", "/livekit/meeting/invite", "{\"roomTag\":\"" + tag + "\",\"member\":" + invited + "}}");
        host.settle();
        RecyclerView grid = front().findViewById(R.id.gridView);
        // Scrolls the grid to its last tile, which includes the 20 invited members.
        grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
        host.settle();
        // the first row left shows under the app bar, so the padding for the bars stays
        assertTrue(grid.getPaddingTop() > 0);
    }

    @Test
    public void minimiseShowsAFloatWindowThatReopensTheMeeting() throws Exception {
        startWithPeer();
        Object meeting = front();
        // an avatar server that never answers keeps no foreground start waiting
        try (ServerSocket stalled = new ServerSocket(0)) {
            AppConfig.USER_LOGO_URI = "http://127.0.0.1:" + stalled.getLocalPort() + "/{uid}";
            step("{'home':true}");
            assertNotNull(shadowOf(host.service(RoomLivingNotificationService.class)).getLastForegroundNotification());
        }
        assertEquals(1, host.floatWindows().size());

        // Clicking the float window must bring back the same activity instance, stop the living
        // notification service and remove the window.
        host.floatWindows().get(0).performClick();
        host.settle();
        assertTrue(front() == meeting);
        assertNull(host.service(RoomLivingNotificationService.class));
        assertTrue(host.floatWindows().isEmpty());
    }

    /**
     * Finds user 1's own client among the room's clients by identity "1" and returns its camera
     * track, or null when user 1 has no client in the room.
     */
    private static LocalVideoTrack camera(String tag) {
        for (Room client : RoomServer.clients(tag)) {
            if (client.getLocalParticipant().getParticipantInfo().getIdentity().equals("1")) {
                return (LocalVideoTrack) client.getLocalParticipant().getTrackPublication(Track.Source.CAMERA).getTrack();
            }
        }
        return null;
    }
}
