package com.galvanix.webrtc.ui;

import android.view.View;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.RealtimeCallState;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.ChatCall;
import com.galvanix.webrtc.tools.CallRemindManager;

import livekit.org.webrtc.SessionDescription;
import livekit.org.webrtc.SurfaceViewRenderer;

/**
 * Incoming side of a voice call: rings until the user decides, and answers the caller's offer
 * after accepting.
 */
public class VoiceIncomingCallActivity extends P2PRealtimeCallActivity {
    private CallRemindManager callRemindManager;

    @Override
    public int getContentLayout() {
        return R.layout.activity_voice_incoming;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        // Clears the notification for the incoming call, since the call screen now shows it.
        clearNotification();

        chatCall.type = RealtimeCallType.VOICE;
        // Marks this side as the one taking the call.
        chatCall.role = ChatCall.ROLE_TAKER;

        callRemindManager = new CallRemindManager(this);
        // Stopped both on acceptance and in onDestroy, so stop may run twice.
        callRemindManager.start();

        // Set when the call was already accepted before this screen opened, so it accepts at once
        // and skips the ringing choice.
        if (getIntent().getBooleanExtra(Constant.ATTR_CALLING_ON, false)) {
            // A null view is fine; onAcceptCallClicked never reads it.
            onAcceptCallClicked(null);
        }
    }

    public void onSpeakerClicked(View view) {
        // Selected routes audio to the speaker, unselected to the earpiece.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    @Override
    public void onCallGoingCanceled() {
        showToastView(R.string.hint_calling_from_cancel);
        // Nothing is sent back, since the caller has already cancelled.
        chatCall.state = RealtimeCallState.CANCEL;
        finish();
    }

    @Override
    public void onRealtimeCallHangup() {
        showToastView(R.string.tips_calling_remote_hangup);
        finish();
    }

    @Override
    public SurfaceViewRenderer getSelfVideoRenderer() {
        // A voice call shows no video.
        return null;
    }

    public void onRejectButtonClicked(View view) {
        // Set before finish, so the call ends marked REJECT.
        chatCall.state = RealtimeCallState.REJECT;
        showToastView(R.string.tips_calling_from_reject);
        finish();
        // The reject is sent after finish; the method still runs to the end.
        WebrtcServiceManager.rejectCall(friend.id);
    }

    /**
     * The view may be null when called from initComponents. The ringing stops and the peer
     * connection and local audio are set up before the accept is sent, so a later offer can be
     * answered with local media.
     */
    @Override
    public void onAcceptCallClicked(View view) {
        setHintText(R.string.tips_calling_connecting);
        callRemindManager.stop();
        hideBottomDecideButton();
        showBottomControlButton();
        createPeerConnection();
        initLocalAudioMediaStream();
        // Sent last, once local audio exists to answer the coming offer.
        WebrtcServiceManager.acceptCall(friend.id);
    }

    @Override
    public void onAnswerCreated(SessionDescription description) {
        // Sent only to the caller; the description comes from createAnswer.
        WebrtcServiceManager.transmitAnswer(friend.id, description);
    }

    /**
     * The answer is made only after the offer arrives, which happens after acceptCall.
     */
    @Override
    public void onReceivedOffer() {
        super.createAnswer();
    }

    @Override
    public void onDestroy() {
        // callRemindManager is created in initComponents, which runs in onCreate, so it is set
        // here.
        super.onDestroy();
        // Stops the ringing here too, for when the screen closes without the call being accepted.
        callRemindManager.stop();
    }
}
