/*
 * Outgoing voice call screen. initComponents marks the call as voice and places it over HTTP; this
 * class hears the reply, treating 403 as rejection and anything else as a cue to start the
 * no-answer timer. Callee events from the superclass set chatCall.state and the hint and close the
 * screen. On acceptance it builds the peer connection with the microphone and creates an offer,
 * which comes back through onOfferCreated and is sent to the friend.
 */
package com.galvanix.webrtc.ui;

import android.view.View;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.constant.GlobalEventKey;
import com.galvanix.webrtc.constant.RealtimeCallState;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.constant.ResponseCode;
import com.galvanix.webrtc.listener.HttpResponseListener;

import livekit.org.webrtc.SessionDescription;
import livekit.org.webrtc.SurfaceViewRenderer;

/**
 * Outgoing side of a voice call: places the call, then on acceptance builds the peer connection
 * with the microphone only and sends the offer. Also the listener for the call request's HTTP
 * result.
 */
public class VoiceCallingActivity extends P2PRealtimeCallActivity implements HttpResponseListener<Void> {

    @Override
    public int getContentLayout() {
        return R.layout.activity_voice_calling;
    }

    @Override
    public void initComponents() {
        // The superclass setup runs before chatCall and friend are used below.
        super.initComponents();
        chatCall.type = RealtimeCallType.VOICE;
        outGoingCalling();
    }

    public void outGoingCalling() {
        // The event goes out and the ringback starts before the request; its result arrives at
        // onHttpResponse or onHttpException.
        App.sendGlobalEvent(GlobalEventKey.ACTION_START_CALLING);
        playBackgroundSound();
        WebrtcServiceManager.callVoice(friend.id, this);
    }

    @Override
    public void onOfferCreated(SessionDescription description) {
        // Reached only after createOffer in onCallGoingAccepted.
        WebrtcServiceManager.transmitOffer(friend.id, description);
    }

    public void onSpeakerClicked(View view) {
        // A first tap selects the view and turns the speaker on; the next returns to the earpiece.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    @Override
    public void onOutGoingTimeout() {
        chatCall.state = RealtimeCallState.TIMEOUT;
        setHintText(R.string.hint_calling_no_response);
        // The server is told to cancel so the callee stops ringing before this screen closes.
        WebrtcServiceManager.cancelCall(friend.id, RealtimeCallType.VOICE);
        finish();
    }

    @Override
    public void onCallGoingRejected() {
        setHintText(R.string.tips_calling_other_reject);
        showToastView(R.string.tips_calling_other_reject);
        chatCall.state = RealtimeCallState.REJECT;
        finish();
    }

    /**
     * The peer connection and the local audio must exist before createOffer, since the offer
     * describes the local media.
     */
    @Override
    public void onCallGoingAccepted() {
        stopBackgroundSound();
        createPeerConnection();
        initLocalAudioMediaStream();
        showBottomControlButton();
        hideBottomDecideButton();
        // The offer is delivered asynchronously to onOfferCreated.
        super.createOffer();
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

    @Override
    public void onCallCancelClicked(View view) {
        chatCall.state = RealtimeCallState.CANCEL;
        showToastView(R.string.tips_calling_cancel);
        finish();
        // Sent after finish, which only schedules the close, so the cancel still reaches the
        // server.
        WebrtcServiceManager.cancelCall(friend.id, RealtimeCallType.VOICE);
    }

    @Override
    public void onRealtimeCallBusy() {
        chatCall.state = RealtimeCallState.BUSY;
        setHintText(R.string.tips_calling_other_busy);
        // No cancel is sent here, unlike on timeout or user cancel.
        finish();
    }

    @Override
    public void onReceivedAnswer() {
        stopBackgroundSound();
        // The ringback stops once the callee's answer arrives.
        setHintText(R.string.tips_calling_other_agree);
    }

    @Override
    public void onHttpResponse(ApiResponse<Void> response) {
        // A 403 reply counts as a rejection, and any other reply starts the no-answer timer.
        if (response.code == ResponseCode.CODE_403) {
            // Same path as a remote rejection: toast, REJECT state, close.
            onCallGoingRejected();
        } else {
            startCallingTimeoutTimer();
        }
    }

    @Override
    public void onHttpException(Exception e) {
        // A network failure does not end the call; the timer still closes the screen if no one
        // answers.
        startCallingTimeoutTimer();
    }
}
