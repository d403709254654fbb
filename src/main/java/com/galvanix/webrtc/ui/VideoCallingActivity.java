/*
 * Runs the outgoing side of a one-to-one video call. Setup marks the call as video, finds the two
 * renderers, and places the call at once. This class is the listener for that request, and the
 * reply either ends the call as rejected (403) or starts the no-answer timer. Later callbacks from
 * the base class handle acceptance, where a peer connection, local stream and offer are built and
 * the offer is sent to the friend, as well as remote video arrival and each ending path. The
 * isFriendFloating flag is read by the swap, mirror, camera-off and self-renderer code alike.
 */
package com.galvanix.webrtc.ui;

import android.view.View;
import android.widget.ImageView;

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

public class VideoCallingActivity extends P2PRealtimeCallActivity implements HttpResponseListener<Void> {
    private ImageView videoSourceIcon;
    private SurfaceViewRenderer smallRender;
    private SurfaceViewRenderer largeRender;
    /**
     * False means the remote stream is in largeRender and the local one in smallRender, and true
     * means they are swapped. It starts false to match onAddRemoteVideoStream, which puts remote
     * video into largeRender.
     */
    private boolean isFriendFloating;

    @Override
    public int getContentLayout() {
        return R.layout.activity_video_calling;
    }

    @Override
    public void initComponents() {
        super.initComponents();
        chatCall.type = RealtimeCallType.VIDEO;
        smallRender = findViewById(R.id.local_surface_renderer);
        largeRender = findViewById(R.id.remote_surface_renderer);
        videoSourceIcon = findViewById(R.id.icon_video_source);
        // Placed last, so the renderers are already found when initSurfaceView uses them and the
        // call type is VIDEO before the request goes out.
        outGoingCalling();
    }

    public void outGoingCalling() {
        App.sendGlobalEvent(GlobalEventKey.ACTION_START_CALLING);
        playBackgroundSound();
        initSurfaceView(smallRender, true, true);
        initSurfaceView(largeRender, false, false);
        // Passing this routes the server reply to onHttpResponse or onHttpException below.
        WebrtcServiceManager.callVideo(friend.id, this);
    }

    @Override
    public void onOfferCreated(SessionDescription description) {
        WebrtcServiceManager.transmitOffer(friend.id, description);
    }

    @Override
    public void onAddRemoteVideoStream() {
        largeRender.setVisibility(View.VISIBLE);
        remoteVideoAddSink(largeRender);
        startConnectedTimer();
        hideLogoAndName();
    }


    public void onSpeakerClicked(View view) {
        // The selected state flips first, so the new state picks the route: selected goes to
        // toggleSpeaker, unselected to toggleEarpiece.
        view.setSelected(!view.isSelected());
        if (view.isSelected()) {
            toggleSpeaker();
        } else {
            toggleEarpiece();
        }
    }

    public void onSwitchRenderClicked(View view) {
        // Each branch moves both streams between the two renderers, and the flag then flips, so a
        // second press restores the starting layout.
        if (isFriendFloating) {
            remoteVideoChangeSink(smallRender, largeRender);
            localVideoChangeSink(largeRender, smallRender);
        } else {
            remoteVideoChangeSink(largeRender, smallRender);
            localVideoChangeSink(smallRender, largeRender);
        }
        isFriendFloating = !isFriendFloating;
        toggleRenderMirror();
    }

    /**
     * Only the renderer holding the local stream follows the camera's front mode, and the one
     * holding remote video is never mirrored. For example, after one swap with the front camera
     * on, isFriendFloating is true, so largeRender is mirrored and smallRender is not.
     */
    private void toggleRenderMirror() {
        if (isFriendFloating) {
            smallRender.setMirror(false);
            largeRender.setMirror(videoSourceDialog.isFrontMode());
        } else {
            smallRender.setMirror(videoSourceDialog.isFrontMode());
            largeRender.setMirror(false);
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
        // Clears the renderer that currently shows the local picture, the same choice
        // getSelfVideoRenderer makes, so no stale frame stays on screen.
        if (isFriendFloating) {
            largeRender.clearImage();
        } else {
            smallRender.clearImage();
        }
    }

    @Override
    public void onOutGoingTimeout() {
        chatCall.state = RealtimeCallState.TIMEOUT;
        setHintText(R.string.hint_calling_no_response);
        // The state is set before cancelCall and finish, so chatCall already reads TIMEOUT when
        // the screen closes.
        WebrtcServiceManager.cancelCall(friend.id, RealtimeCallType.VIDEO);
        finish();
    }

    @Override
    public void onCallGoingRejected() {
        setHintText(R.string.tips_calling_other_reject);
        showToastView(R.string.tips_calling_other_reject);
        chatCall.state = RealtimeCallState.REJECT;
        finish();
    }

    @Override
    public void onCallGoingAccepted() {
        stopBackgroundSound();
        // The peer connection exists before the local stream is attached and before createOffer.
        // The offer comes back through onOfferCreated, which sends it to the friend.
        createPeerConnection();
        showSelfSurfaceView();
        initLocalVideoMediaStream();
        showBottomControlButton();
        hideBottomDecideButton();
        super.createOffer();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        largeRender.release();
        smallRender.release();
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
    public void onCallCancelClicked(View view) {
        chatCall.state = RealtimeCallState.CANCEL;
        showToastView(R.string.tips_calling_cancel);
        finish();
        // finish does not leave the method, so the cancel request is still sent after the screen
        // starts closing.
        WebrtcServiceManager.cancelCall(friend.id, RealtimeCallType.VIDEO);
    }


    @Override
    public void onRealtimeCallBusy() {
        chatCall.state = RealtimeCallState.BUSY;
        setHintText(R.string.tips_calling_other_busy);
        finish();
    }

    @Override
    public void onReceivedAnswer() {
        // The answer arrived, so the ringing sound stops here even before remote video shows.
        stopBackgroundSound();
        setHintText(R.string.tips_calling_other_agree);
    }
    @Override
    public void onHttpResponse(ApiResponse<Void> response) {
        // A 403 reply counts as a rejection, and any other reply starts the no-answer timer; so
        // does a request that fails with an exception, as the call may still have gone out.
        if (response.code == ResponseCode.CODE_403) {
            onCallGoingRejected();
        }else {
            startCallingTimeoutTimer();
        }
    }

    @Override
    public void onHttpException(Exception e) {
        startCallingTimeoutTimer();
    }
}
