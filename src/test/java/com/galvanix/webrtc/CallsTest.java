/*
 * Drives outgoing one-to-one calls through the host's JSON steps and checks what the plugin sends
 * and shows. The host calls callSingleVideo or callSingleVoice, IM lines from friend 2 arrive
 * through onWebrtcEventMessage, and the tests read back the pushes the plugin sent and the
 * ACTION_CALL_FINISHED events it raised. In the finished data, type 1 means video and 0 voice.
 * State 0 is a hang-up after connecting, 1 a cancel, 2 a reject, 3 busy and 4 no answer or a
 * failed request. connect() runs the whole ring, accept, offer and answer sequence that the later
 * tests start from.
 */
package com.galvanix.webrtc;

import static com.galvanix.webrtc.Hosts.event;
import static com.galvanix.webrtc.Hosts.field;
import static com.galvanix.webrtc.Hosts.im;
import static com.galvanix.webrtc.Hosts.notNull;
import static com.galvanix.webrtc.Hosts.push;
import static com.galvanix.webrtc.Hosts.step;
import static com.galvanix.webrtc.Hosts.string;
import static com.galvanix.webrtc.Hosts.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.widget.ImageView;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.service.P2PLivingNotificationService;
import com.galvanix.webrtc.ui.VideoCallingActivity;
import com.galvanix.webrtc.ui.VoiceCallingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.List;

import host.UniHost;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.SurfaceViewRenderer;
import livekit.org.webrtc.VideoTrack;

/**
 * Outgoing one-to-one calls (jobs 3 and 4 of the design: video and voice).
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * Calls friend 2 and lets the peer accept and answer the offer; returns the connected screen.
     */
    static Activity connect(UniHost host, boolean video) throws Exception {
        // Hosts.start must have run, so friend 2 exists and the ICE server is configured.
        host.step("{\"call\":\"" + (video ? "callSingleVideo" : "callSingleVoice") + "\",\"args\":{\"id\":2}}");
        // 902 from friend 2 is the accept; the plugin answers it by pushing a 908 whose content is
        // its SDP offer.
        im(host, "onWebrtcEventMessage", "902", 2, null);
        CallPeer peer = new CallPeer(host.app, video);
        // The peer's SDP answer goes back to the host as the content of a 909 line from friend 2.
        im(host, "onWebrtcEventMessage", "909", 2, peer.answer(notNull(push(host, "908")).content));
        // A non-null remote stream shows the host's tracks reached the peer, so the call is
        // connected when the screen is returned.
        assertNotNull(peer.remote);
        return host.front();
    }

    @Test
    public void videoCallRingsConnectsAndHangsUp() throws Exception {
        UniHost host = Hosts.start();
        // neither microphone nor camera allowed yet: one request asks for both
        shadowOf(host.app).denyPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        host.step("{\"call\":\"callSingleVideo\",\"args\":{\"id\":2}}");
        Activity screen = host.front();
        assertTrue(screen instanceof VideoCallingActivity);
        // Both permissions are denied, so a single request lists the microphone first and the
        // camera second.
        assertEquals(List.of(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA), List.of(shadowOf(screen).getLastRequestedPermission().requestedPermissions));
        assertEquals("韩梅梅", text(screen.getWindow().getDecorView(), R.id.name));
        // 901 is the video call request, addressed to the called friend.
        assertEquals(2L, (long) push(host, "901").receiver);
        // The ringback player is read by reflection because the screen does not expose it.
        MediaPlayer ringback = (MediaPlayer) field(screen, "mediaPlayer");
        assertTrue(ringback.isPlaying());

        // 932 from the friend means their device is ringing, which switches the hint to the
        // wait-for-accept text.
        im(host, "onWebrtcEventMessage", "932", 2, null);
        assertEquals(string(R.string.tips_calling_ring_wait_accept), text(screen.getWindow().getDecorView(), R.id.hint));

        im(host, "onWebrtcEventMessage", "902", 2, null);
        String offer = push(host, "908").content;
        // A video call's offer carries both an audio and a video media section.
        assertTrue(offer.contains("m=audio") && offer.contains("m=video"));
        CallPeer peer = new CallPeer(host.app, true);
        im(host, "onWebrtcEventMessage", "909", 2, peer.answer(offer));
        // Exactly one video track arrived, matching the single camera track the screen sends.
        assertEquals(1, peer.remote.videoTracks.size());
        // Connecting stops the ringback and starts the elapsed-time clock in HH:MM:SS form.
        assertFalse(ringback.isPlaying());
        assertTrue(text(screen.getWindow().getDecorView(), R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));
        // the connection uses the ICE server Hosts.start gave last
        List<PeerConnection.IceServer> servers = ((PeerConnection.RTCConfiguration) field(field(screen, "peerConnection"), "configuration")).iceServers;
        // Only the last configured server is checked, since the configuration may list others
        // before it.
        assertEquals(List.of("stun:127.0.0.1:3478"), servers.get(servers.size() - 1).urls);

        // The host's sleep advances the clock by 1100 ms, so the call has lasted at least one full
        // second.
        step(host, "sleep", 1100);
        // at least a second, under a minute
        assertTrue(text(screen.getWindow().getDecorView(), R.id.time).matches("00:00:(0[1-9]|[1-5]\\d)"));
        // ICE fails, then the user hangs up before the 60 s auto-close
        ((PeerConnection.Observer) screen).onIceConnectionChange(PeerConnection.IceConnectionState.FAILED);
        // Taken before hanging up, because the destroyed screen is then checked through this
        // object.
        Object textureHelper = field(field(screen, "videoCapturer"), "surfaceTextureHelper");
        host.step("{\"click\":\"hang_up_button\"}");
        // Hanging up pushes 905 to the friend.
        assertEquals(2L, (long) push(host, "905").receiver);
        JSONObject finished = event(host, "ACTION_CALL_FINISHED");
        assertEquals(1, finished.getIntValue("type"));
        assertEquals(0, finished.getIntValue("state"));
        // The reported duration covers at least the 1100 ms slept while connected.
        assertTrue(finished.getLongValue("duration") >= 1100);
        assertTrue(screen.isDestroyed());
        // The capturer's texture helper is released when the screen goes away.
        assertEquals(true, field(textureHelper, "disposed"));
        // Waiting a full minute passes the point where an unanswered call would close, and the
        // latest toast is still the hang-up tip.
        step(host, "wait", 60000);
        assertEquals(string(R.string.tips_calling_hangup), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Cancel (906, state 1), no answer in 60 s (906, state 4), reject (state 2), busy (state 3),
     * the peer's hang-up after connecting (state 0), a failed call request (state 4 after 60 s).
     */
    @Test
    public void outgoingCallEndings() throws Exception {
        UniHost host = Hosts.start();
        host.step("{\"call\":\"callSingleVideo\",\"args\":{\"id\":2}}");
        // Cancelling before an answer pushes 906 with content "1", the same code as the finished
        // state.
        host.step("{\"click\":\"cancel_button\"}");
        assertEquals("1", push(host, "906").content);
        assertEquals(1, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));

        // Cleared so the next 906 lookup cannot find the cancel from the first round.
        host.pushes.clear();
        host.step("{\"call\":\"callSingleVideo\",\"args\":{\"id\":2}}");
        // At 59 s no timeout has fired; one more second reaches 60 s, which pushes 906 and ends
        // the call with state 4.
        step(host, "wait", 59000);
        assertNull(push(host, "906"));
        step(host, "wait", 1000);
        assertEquals(2L, (long) push(host, "906").receiver);
        assertEquals(4, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));

        host.step("{\"call\":\"callSingleVideo\",\"args\":{\"id\":2}}");
        // 903 from the friend is a rejection, reported as state 2.
        im(host, "onWebrtcEventMessage", "903", 2, null);
        assertEquals(2, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));

        host.step("{\"call\":\"callSingleVideo\",\"args\":{\"id\":2}}");
        // 904 from the friend means busy, reported as state 3.
        im(host, "onWebrtcEventMessage", "904", 2, null);
        assertEquals(3, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));

        Activity screen = connect(host, true);
        // Once connected, 61 s pass without the screen closing, since the 60 s limit only applies
        // while ringing.
        step(host, "wait", 61000);
        assertFalse("a connected call has no answer timeout", screen.isFinishing());
        // signals from another user do not touch this call
        im(host, "onWebrtcEventMessage", "905", 3, null);
        assertFalse(screen.isFinishing());
        // A 905 from the friend in the call is their hang-up; the screen closes and reports state
        // 0.
        im(host, "onWebrtcEventMessage", "905", 2, null);
        assertTrue(screen.isDestroyed());
        assertEquals(0, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));

        // a call request that fails (the server no longer knows the token) ends after 60 s too
        AppConfig.API_TOKEN = "expired";
        // The screen still opens with the expired token, and its own 60 s timeout is what closes
        // it.
        host.step("{\"call\":\"callSingleVideo\",\"args\":{\"id\":2}}");
        screen = host.front();
        step(host, "wait", 60000);
        assertTrue(screen.isDestroyed());
        assertEquals(4, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));
    }

    @Test
    public void cameraDialogAndRendererSwap() throws Exception {
        UniHost host = Hosts.start();
        Activity screen = connect(host, true);
        // The small view shows the local camera and the large one the remote video until the
        // preview is tapped.
        SurfaceViewRenderer small = screen.findViewById(R.id.local_surface_renderer);
        SurfaceViewRenderer large = screen.findViewById(R.id.remote_surface_renderer);
        VideoTrack local = (VideoTrack) field(screen, "localVideoTrack");
        VideoTrack remote = (VideoTrack) field(screen, "remoteVideoTrack");
        assertTrue(local.getSinks().contains(small) && remote.getSinks().contains(large));
        // The local preview is mirrored and the remote view is not.
        assertTrue(small.isMirror());
        assertFalse(large.isMirror());

        // Tapping the small preview swaps which view each track draws into, and the mirror setting
        // moves with the local track.
        host.step("{\"click\":\"small_size_preview\"}");
        assertTrue(local.getSinks().contains(large) && !local.getSinks().contains(small));
        assertTrue(remote.getSinks().contains(small) && !remote.getSinks().contains(large));
        assertTrue(large.isMirror());
        assertFalse(small.isMirror());

        Object capturer = field(screen, "videoCapturer");
        ImageView icon = screen.findViewById(R.id.icon_video_source);
        // Opens the camera menu, then picks the back camera.
        host.step("{\"click\":\"icon_video_source\"}");
        host.step("{\"click\":\"menu_backend\"}");
        // the stand-in names the back camera "0" and the front one "1"
        assertEquals("0", field(capturer, "cameraName"));
        assertEquals(R.drawable.icon_camera_backend_light, shadowOf(icon.getDrawable()).getCreatedFromResId());
        // back camera: swapping back mirrors neither renderer
        host.step("{\"click\":\"small_size_preview\"}");
        assertTrue(local.getSinks().contains(small) && remote.getSinks().contains(large));
        // With the back camera, neither renderer is mirrored after swapping back.
        assertFalse(small.isMirror() || large.isMirror());

        host.step("{\"click\":\"icon_video_source\"}");
        // Disabling the camera stops capture and shows the camera-off icon.
        host.step("{\"click\":\"menu_disable\"}");
        assertEquals(false, field(capturer, "capturing"));
        assertEquals(R.drawable.icon_camera_switch_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        host.step("{\"click\":\"icon_video_source\"}");
        // Choosing the front camera starts capture again and moves the capturer to camera "1".
        host.step("{\"click\":\"menu_front\"}");
        assertEquals(true, field(capturer, "capturing"));
        assertEquals("1", field(capturer, "cameraName"));
    }

    /**
     * Voice: the offer carries no video; speaker and earpiece; minimise (also without the overlay);
     * type 0 at the end.
     */
    @Test
    public void voiceCallSpeakerAndMinimise() throws Exception {
        UniHost host = Hosts.start();
        Activity screen = connect(host, false);
        assertTrue(screen instanceof VoiceCallingActivity);
        // 900 is the voice call request, pushed to friend 2.
        assertEquals(2L, (long) push(host, "900").receiver);
        // A voice call's offer has no video media section.
        assertFalse(push(host, "908").content.contains("m=video"));

        AudioManager audio = host.app.getSystemService(AudioManager.class);
        // The speaker toggle pairs speakerphone on with MODE_IN_COMMUNICATION, and speakerphone
        // off with MODE_IN_CALL.
        host.step("{\"click\":\"speaker_button\"}");
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());
        host.step("{\"click\":\"speaker_button\"}");
        assertFalse(audio.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_CALL, audio.getMode());

        // an avatar server that never answers keeps no foreground start waiting
        try (ServerSocket stalled = new ServerSocket(0)) {
            // Port 0 takes any free port; nothing ever replies on it, and it stays open only while
            // the minimise click runs.
            AppConfig.USER_LOGO_URI = "http://127.0.0.1:" + stalled.getLocalPort() + "/{uid}";
            host.step("{\"click\":\"minimize_button\"}");
        }
        // Minimising starts the living-call notification service, whose notification shows friend
        // 2's name and the voice-call text.
        assertNotNull(host.service(P2PLivingNotificationService.class));
        Notification notification = shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("韩梅梅", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string(R.string.hint_notify_audio_chatting), notification.extras.getString(Notification.EXTRA_TEXT));

        // Hanging up stops that service, and the finished event reports type 0 for voice.
        host.step("{\"click\":\"hang_up_button\"}");
        assertNull(host.service(P2PLivingNotificationService.class));
        assertEquals(0, event(host, "ACTION_CALL_FINISHED").getIntValue("type"));

        // minimised without the overlay, then the peer answers
        ShadowSettings.setCanDrawOverlays(false);
        // The call is minimised while still ringing; the friend's 902 accept then starts the
        // notification service without the overlay.
        host.step("{\"call\":\"callSingleVoice\",\"args\":{\"id\":2}}");
        host.step("{\"click\":\"minimize_button\"}");
        im(host, "onWebrtcEventMessage", "902", 2, null);
        assertNotNull(host.service(P2PLivingNotificationService.class));
    }
}
