/*
 * Runs the receiving side of a one-to-one video call. Setup clears the notification, marks the
 * call as video with the taker role, starts the CallRemindManager and prepares both renderers. If
 * the intent says the call is already on, setup accepts it without a tap. Accepting stops the
 * reminder, builds the peer connection and local stream, then sends acceptCall. The caller's offer
 * then arrives in onReceivedOffer, createAnswer runs, and onAnswerCreated sends the answer to the
 * friend. Reject, remote cancel and hangup each end the screen with finish, and the renderer swap
 * works as on the outgoing screen.
 */
package com.galvanix.webrtc.ui;

import android.view.View;
import android.widget.ImageView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.RealtimeCallState;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.ChatCall;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.CallRemindManager;

import livekit.org.webrtc.SessionDescription;
import livekit.org.webrtc.SurfaceViewRenderer;

public class VideoIncomingCallActivity extends P2PRealtimeCallActivity implements CloudImageLoadListener {
    private CallRemindManager callRemindManager;
    private SurfaceViewRenderer smallRender;
    private SurfaceViewRenderer largeRender;
    private ImageView videoSourceIcon;
    /**
     * False means remote video is in largeRender and local in smallRender, and true means they are
     * swapped.
     */
    private boolean isFriendFloating;

    @Override
    public int getContentLayout() {
        return R.layout.activity_video_incoming;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        clearNotification();

        chatCall.type = RealtimeCallType.VIDEO;
        chatCall.role = ChatCall.ROLE_TAKER;

        smallRender = findViewById(R.id.local_surface_renderer);
        largeRender = findViewById(R.id.remote_surface_renderer);
        videoSourceIcon = findViewById(R.id.icon_video_source);
        callRemindManager = new CallRemindManager(this);
        // The reminder is stopped both on accept and in onDestroy, so after an accepted call stop
        // runs twice.
        callRemindManager.start();

        initSurfaceView(smallRender, true, true);
        initSurfaceView(largeRender, false, false);

        // When the extra is missing it defaults to false, and the screen waits for the user to
        // accept or reject.
        if (getIntent().getBooleanExtra(Constant.ATTR_CALLING_ON,false)) {
            // null stands in for the view, which the accept path never reads.
            onAcceptCallClicked(null);
        }
    }



    public void onSpeakerClicked(View view) {
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    public void onToggleCameraClicked(View view) {
        videoSourceDialog.show();
    }

    @Override
    public void onSwitchCameraFront() {
        super.onSwitchCameraFront();
        videoSourceIcon.setImageResource(R.drawable.icon_camera_front_light);
    }

    @Override
    public void onSwitchCameraBack() {
        super.onSwitchCameraBack();
        videoSourceIcon.setImageResource(R.drawable.icon_camera_backend_light);
    }


    @Override
    public void onDisableCamera() {
        super.onDisableCamera();
        videoSourceIcon.setImageResource(R.drawable.icon_camera_switch_off);
        // Clears whichever renderer holds the local picture, matching getSelfVideoRenderer.
        if (isFriendFloating) {
            largeRender.clearImage();
        } else {
            smallRender.clearImage();
        }

    }

    public void onSwitchRenderClicked(View view) {
        if (isFriendFloating) {
            remoteVideoChangeSink(smallRender, largeRender);
            localVideoChangeSink(largeRender, smallRender);
        } else {
            remoteVideoChangeSink(largeRender, smallRender);
            localVideoChangeSink(smallRender, largeRender);
        }
        isFriendFloating = !isFriendFloating;
        // Mirroring must follow the swap, because front-camera mirroring applies only to the
        // renderer now holding local video.
        toggleRenderMirror();
    }

    private void toggleRenderMirror() {
        if (isFriendFloating) {
            smallRender.setMirror(false);
            largeRender.setMirror(videoSourceDialog.isFrontMode());
        } else {
            smallRender.setMirror(videoSourceDialog.isFrontMode());
            largeRender.setMirror(false);
        }
    }

    @Override
    public void onCallGoingCanceled() {
        showToastView(R.string.hint_calling_from_cancel);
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
        return isFriendFloating ? largeRender : smallRender;
    }

    @Override
    public void onAddRemoteVideoStream() {
        largeRender.setVisibility(View.VISIBLE);
        remoteVideoAddSink(largeRender);
        startConnectedTimer();
        hideLogoAndName();
    }

    public void onRejectButtonClicked(View view) {
        chatCall.state = RealtimeCallState.REJECT;
        showToastView(R.string.tips_calling_from_reject);
        // State and toast come before finish, and rejectCall still runs afterwards because finish
        // does not return from the method.
        finish();
        WebrtcServiceManager.rejectCall(friend.id);
    }

    @Override
    public void onAcceptCallClicked(View view) {
        setHintText(R.string.tips_calling_connecting);
        showSelfSurfaceView();
        callRemindManager.stop();
        hideBottomDecideButton();
        showBottomControlButton();
        // The peer connection and local stream are built before acceptCall is sent, so both
        // already exist when the caller's offer arrives through onReceivedOffer.
        createPeerConnection();
        showSelfSurfaceView();
        initLocalVideoMediaStream();
        WebrtcServiceManager.acceptCall(friend.id);
    }

    @Override
    public void onAnswerCreated(SessionDescription description) {
        WebrtcServiceManager.transmitAnswer(friend.id, description);
    }

    @Override
    public void onReceivedOffer() {
        // The answer created here comes back through onAnswerCreated, which sends it to the
        // friend.
        super.createAnswer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        largeRender.release();
        smallRender.release();
        // Stopping again here covers screens closed without accepting, such as reject or remote
        // cancel.
        callRemindManager.stop();
    }

}
