/*
 * Drives incoming one-to-one calls through onSingleIncomingCall, with 901 for video and 900 for
 * voice from the caller's id. The tests check the screen or background notification that follows
 * and the pushes sent back to the caller. Those pushes are 932 for ringing, 902 for accept, 903
 * for reject and 904 for busy. ACTION_CALL_FINISHED reports how the call ended; role is 1 on this
 * side, and state 5 marks an ignored call. In the background the call is shown by the incoming
 * notification service and, when overlays are allowed, by a float window.
 */
package com.galvanix.webrtc;

import static com.galvanix.webrtc.Hosts.event;
import static com.galvanix.webrtc.Hosts.floatWindow;
import static com.galvanix.webrtc.Hosts.im;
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

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;
import com.galvanix.webrtc.ui.VideoIncomingCallActivity;
import com.galvanix.webrtc.ui.VoiceCallingActivity;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import host.UniHost;

/**
 * Incoming one-to-one calls (job 4 of the design).
 */
@RunWith(RobolectricTestRunner.class)
public class IncomingCallTest {

    /**
     * The newest posted notification, which reflects the latest state of the incoming call.
     */
    private static Notification notification(UniHost host) {
        List<Notification> all = shadowOf(host.app.getSystemService(NotificationManager.class)).getAllNotifications();
        return all.get(all.size() - 1);
    }

    @Test
    public void foregroundVideoCallAcceptedAnswersTheOffer() throws Exception {
        UniHost host = Hosts.start();
        im(host, "onSingleIncomingCall", "901", 2, null);
        Activity screen = host.front();
        assertTrue(screen instanceof VideoIncomingCallActivity);
        assertEquals("韩梅梅", text(screen.getWindow().getDecorView(), R.id.name));
        // Showing the incoming screen tells the caller it is ringing by pushing 932.
        assertEquals(2L, (long) push(host, "932").receiver);

        // Accept pushes 902; the caller's 908 offer then makes the host push its answer as 909.
        host.step("{\"click\":\"accept_button\"}");
        assertEquals(2L, (long) push(host, "902").receiver);
        CallPeer caller = new CallPeer(host.app, true);
        im(host, "onWebrtcEventMessage", "908", 2, caller.offer());
        String answer = push(host, "909").content;
        assertTrue(answer.contains("m=video"));
        // Applying the host's answer completes the exchange on the caller's side.
        caller.accept(answer);
        assertNotNull(caller.remote);
        assertTrue(text(screen.getWindow().getDecorView(), R.id.time).matches("\\d\\d:\\d\\d:\\d\\d"));

        host.step("{\"click\":\"hang_up_button\"}");
        JSONObject finished = event(host, "ACTION_CALL_FINISHED");
        // The callee side reports role 1, a video call type 1 and a normal hang-up state 0.
        assertEquals(1, finished.getIntValue("role"));
        assertEquals(1, finished.getIntValue("type"));
        assertEquals(0, finished.getIntValue("state"));
    }

    /**
     * Reject sends 903; 928 and 929 from the caller close the screen; 928 from another user does not.
     */
    @Test
    public void rejectAndOtherDevices() throws Exception {
        UniHost host = Hosts.start();
        // 900 is a voice call, so the voice incoming screen opens; rejecting reports state 2 and
        // type 0.
        im(host, "onSingleIncomingCall", "900", 2, null);
        assertTrue(host.front() instanceof VoiceIncomingCallActivity);
        host.step("{\"click\":\"reject_button\"}");
        assertEquals(2L, (long) push(host, "903").receiver);
        assertEquals(2, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));
        assertEquals(0, event(host, "ACTION_CALL_FINISHED").getIntValue("type"));

        // Each pair links a signal to the name of the string resource its toast should show.
        String[][] cases = {{"928", "tips_call_accept_other_device"}, {"929", "tips_call_reject_other_device"}};
        for (String[] c : cases) {
            im(host, "onSingleIncomingCall", "901", 2, null);
            Activity screen = host.front();
            // The same signal from user 3 is ignored; only the caller's closes the screen.
            im(host, "onWebrtcEventMessage", c[0], 3, null);
            assertFalse(screen.isFinishing());
            im(host, "onWebrtcEventMessage", c[0], 2, null);
            assertTrue(screen.isDestroyed());
            // The resource id is looked up by name and then resolved to its text.
            assertEquals(string(host.app.getResources().getIdentifier(c[1], "string", host.app.getPackageName())), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void callDuringAnotherCallIsAnsweredBusy() throws Exception {
        UniHost host = Hosts.start();
        host.step("{\"call\":\"callSingleVoice\",\"args\":{\"id\":2}}");
        // While the outgoing call rings, a call from user 3 is answered with busy and never rung.
        im(host, "onSingleIncomingCall", "901", 3, null);
        assertEquals(3L, (long) push(host, "904").receiver);
        assertNull(push(host, "932"));
        JSONObject finished = event(host, "ACTION_CALL_FINISHED");
        assertEquals(3, finished.getIntValue("state"));
        // The finished event names the turned-away caller, and the outgoing screen stays in front.
        assertEquals(3, finished.getIntValue("uid"));
        assertTrue(host.front() instanceof VoiceCallingActivity);

        // a second call while the first rings in the background
        host.step("{\"click\":\"cancel_button\"}");
        step(host, "home", true);
        im(host, "onSingleIncomingCall", "901", 2, null);
        // Cleared so the busy reply found next comes only from the call that follows.
        host.pushes.clear();
        im(host, "onSingleIncomingCall", "900", 3, null);
        assertEquals(3L, (long) push(host, "904").receiver);
    }

    /**
     * In the background: notification with ignore / hang-up / answer and the float window; each
     * way out.
     */
    @Test
    public void backgroundNotificationAndFloatWindow() throws Exception {
        UniHost host = Hosts.start();
        step(host, "home", true);
        // In the background the host still pushes 932 and starts the incoming notification
        // service.
        im(host, "onSingleIncomingCall", "901", 2, null);
        assertEquals(2L, (long) push(host, "932").receiver);
        assertNotNull(host.service(P2PIncomingNotificationService.class));
        Notification notification = notification(host);
        assertEquals("韩梅梅", notification.extras.getString(Notification.EXTRA_TITLE));
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : notification.actions) {
            actions.add(action.title.toString());
        }
        // The actions appear in the order ignore, hang up, answer.
        assertEquals(List.of("忽略", "挂断", "接听"), actions);
        // With overlays allowed, the float window shows the caller's name.
        assertEquals("韩梅梅", text(floatWindow(), R.id.name));

        // the float window's answer button opens the call screen, which accepts at once
        floatWindow().findViewById(R.id.button_on).performClick();
        host.settle();
        host.report();
        assertTrue(host.front() instanceof VideoIncomingCallActivity);
        // Accepting this way pushes 902 and removes both the notification service and the float
        // window.
        assertEquals(2L, (long) push(host, "902").receiver);
        assertNull(host.service(P2PIncomingNotificationService.class));
        assertNull(floatWindow());
        host.step("{\"click\":\"hang_up_button\"}");

        step(host, "home", true);
        im(host, "onSingleIncomingCall", "900", 2, null);
        // The hang-up action rejects the call: it pushes 903, reports state 2 and stops the
        // service.
        step(host, "tap", "挂断");
        assertEquals(2L, (long) push(host, "903").receiver);
        assertEquals(2, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));
        assertNull(host.service(P2PIncomingNotificationService.class));

        // Cleared so the 903 from the previous round cannot satisfy the check below.
        host.pushes.clear();
        im(host, "onSingleIncomingCall", "900", 2, null);
        // Ignoring ends the call with state 5, sends nothing to the caller and stops the service.
        step(host, "tap", "忽略");
        assertEquals(5, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));
        assertNull(push(host, "903"));
        assertNull(host.service(P2PIncomingNotificationService.class));

        // a tap on the notification's body opens the incoming screen without answering
        im(host, "onSingleIncomingCall", "901", 2, null);
        // Replays the intent saved in the notification's content PendingIntent, as a tap on its
        // body would.
        host.app.startActivity(shadowOf(notification(host).contentIntent).getSavedIntent());
        host.settle();
        host.report();
        assertTrue(host.front() instanceof VideoIncomingCallActivity);
        assertNull(push(host, "902"));
    }

    /**
     * Without the overlay only the notification rings. The caller cancels (906, state 1) or nobody
     * answers in 60 s (state 4): missed notification.
     */
    @Test
    public void backgroundCancelAndTimeout() throws Exception {
        UniHost host = Hosts.start();
        // Overlays are denied for the rest of this test, so no float window appears.
        ShadowSettings.setCanDrawOverlays(false);
        step(host, "home", true);
        im(host, "onSingleIncomingCall", "901", 2, null);
        assertNull(floatWindow());
        assertEquals(string(R.string.hint_notify_incoming_video_chatting), notification(host).extras.getString(Notification.EXTRA_TEXT));
        // The caller's 906 cancel reports state 1 and rewrites the notification as a missed video
        // call.
        im(host, "onWebrtcEventMessage", "906", 2, null);
        assertEquals(1, event(host, "ACTION_CALL_FINISHED").getIntValue("state"));
        assertEquals(string(R.string.hint_notify_incoming_video_call_timeout), notification(host).extras.getString(Notification.EXTRA_TEXT));

        // Cleared so the null check at 59 s cannot find the cancel event from before.
        host.events.clear();
        im(host, "onSingleIncomingCall", "900", 3, null);
        step(host, "wait", 59000);
        assertNull(event(host, "ACTION_CALL_FINISHED"));
        // The 60th second ends the call with state 4 for caller 3.
        step(host, "wait", 1000);
        JSONObject finished = event(host, "ACTION_CALL_FINISHED");
        assertEquals(4, finished.getIntValue("state"));
        assertEquals(3, finished.getIntValue("uid"));
        // The missed-call notification shows caller 3's name and the missed voice-call text.
        assertEquals("张伟", notification(host).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string(R.string.hint_notify_incoming_voice_call_timeout), notification(host).extras.getString(Notification.EXTRA_TEXT));
    }
}
