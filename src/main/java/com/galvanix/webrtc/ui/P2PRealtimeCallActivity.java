/*
 * Runs the shared machinery of a one-to-one audio or video call screen: it sets up audio focus and
 * the window, asks for microphone and camera permission, builds the PeerConnection and local
 * tracks, and releases all of them in onDestroy. Signalling messages from the friend arrive in
 * onMessageReceived and are mapped to overridable hooks, while created and applied session
 * descriptions come back through the SdpObserver callbacks on this same object. Three Handlers on
 * the main thread drive the per-second duration display, the outgoing-call timeout and the
 * auto-close after ICE failure. Minimizing starts a notification service that onResume stops
 * again, and onDestroy reports type, duration, role and state as a global event.
 */
package com.galvanix.webrtc.ui;

import android.Manifest;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;
import androidx.palette.graphics.Palette;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.api.request.IceRequest;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.PermissionX;
import com.galvanix.webrtc.connection.ConnectionFactory;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.GlobalEventKey;
import com.galvanix.webrtc.constant.MessageAction;
import com.galvanix.webrtc.constant.RealtimeCallState;
import com.galvanix.webrtc.dialog.CameraSwitchDialog;
import com.galvanix.webrtc.entity.ChatCall;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.listener.OnCameraSwitchListener;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;
import com.galvanix.webrtc.service.P2PLivingNotificationService;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.galvanix.webrtc.widget.WebImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicReference;

import livekit.org.webrtc.AudioSource;
import livekit.org.webrtc.AudioTrack;
import livekit.org.webrtc.CameraVideoCapturer;
import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.MediaStream;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.RendererCommon;
import livekit.org.webrtc.RtpReceiver;
import livekit.org.webrtc.RtpSender;
import livekit.org.webrtc.SdpObserver;
import livekit.org.webrtc.SessionDescription;
import livekit.org.webrtc.SurfaceTextureHelper;
import livekit.org.webrtc.SurfaceViewRenderer;
import livekit.org.webrtc.VideoSink;
import livekit.org.webrtc.VideoSource;
import livekit.org.webrtc.VideoTrack;
import livekit.org.webrtc.voiceengine.WebRtcAudioUtils;

/**
 * Shared base for one-to-one calls. It owns the PeerConnection, local tracks, ringtone, call
 * timers and audio routing, and subclasses react through the empty hook methods. chatCall.state
 * stays PENDING until a remote stream arrives, then becomes CONNECTED. That value is reported when
 * the window closes.
 */
public abstract class P2PRealtimeCallActivity extends CIMMonitorActivity implements SdpObserver, PeerConnection.Observer, CloudImageLoadListener, AudioManager.OnAudioFocusChangeListener, OnCameraSwitchListener {

    private TextView timeView;
    private TextView nameView;
    private TextView hintView;
    private NotificationManager notificationMgr;
    private AudioManager audioManager;
    /**
     * Wall-clock milliseconds when the call connected; it stays 0 until startConnectedTimer runs,
     * which keeps getCallDuration at 0 for calls that never connect.
     */
    private long startTime;
    /**
     * True while the minimized-call notification service runs; it stops onEnterBackground from
     * starting that service twice and is cleared again in onResume.
     */
    private boolean isFloatingWindow;
    private MediaPlayer mediaPlayer;
    private View controlButtonView;
    private VideoTrack remoteVideoTrack;
    private VideoTrack localVideoTrack;
    /**
     * Sender returned when the camera track was added, kept so a later capture swap can remove
     * that track from peerConnection before adding the new one.
     */
    private RtpSender rtpSender;
    protected AudioTrack localAudioTrack;
    protected Friend friend;
    protected PeerConnection peerConnection;
    protected ChatCall chatCall = new ChatCall();
    protected CameraVideoCapturer videoCapturer;
    private VideoSource videoSource;
    private SurfaceTextureHelper surfaceTextureHelper;
    protected CameraSwitchDialog videoSourceDialog;
    /**
     * Set when onDisableCamera stops capture, so the next camera switch restarts capture at the
     * configured size and frame rate.
     */
    private boolean isVideoStopped = false;

    @Override
    protected boolean isWindowFullscreen() {

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Audio focus and the notification manager are set up before super.onCreate because
        // BaseActivity.onCreate calls initComponents, which uses notificationMgr.
        audioManager = ContextCompat.getSystemService(getApplicationContext(), AudioManager.class);
        // Transient focus on the music stream; it is handed back in onDestroy through
        // abandonAudioFocus with this same listener.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        notificationMgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // PENDING means no media has been connected yet. onAddStream sets it to CONNECTED.
        chatCall.state = RealtimeCallState.PENDING;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initComponents() {
        setStatusBarColor(Color.TRANSPARENT);
        clearNotification();

        // The launching Intent must carry the Friend under its class name, since friend.name and
        // friend.id are read right after and throughout the call.
        friend = (Friend) getIntent().getSerializableExtra(Friend.class.getName());

        hintView = findViewById(R.id.hint);
        timeView = findViewById(R.id.time);
        nameView = findViewById(R.id.name);
        nameView.setText(friend.name);
        controlButtonView = findViewById(R.id.control_button_group);

        WebImageView logoView = findViewById(R.id.logo);
        logoView.load(App.getLogo(friend.id), R.drawable.icon_def_head);
        // A blurred copy of the same avatar is fetched with this activity as listener; the result
        // lands in onImageLoadSucceed or onImageLoadFailure, which set the window background.
        CloudImageLoaderFactory.get().downloadBlur(this, App.getLogo(friend.id), this);
        dismissKeyguard();

        // The dialog starts in front-camera mode; its choices come back through
        // onSwitchCameraFront, onSwitchCameraBack and onDisableCamera.
        videoSourceDialog = new CameraSwitchDialog(this);
        videoSourceDialog.switchFrontMode();
        videoSourceDialog.setOnCameraSwitchListener(this);
        // The permission check runs last, after views and the dialog exist; outcomes arrive in
        // onRequestPermissionsResult.
        checkAudioCameraPermission();
    }

    public void checkAudioCameraPermission() {

        // Audio and camera missing together are asked for in one request, as a second request
        // made while the first is pending is cancelled; onRequestPermissionsResult gives a
        // specific message for each refusal.
        if (isVideoMode() && !PermissionX.hasAnyPermissions(P2PRealtimeCallActivity.this, Manifest.permission.RECORD_AUDIO) && !PermissionX.hasAnyPermissions(P2PRealtimeCallActivity.this, Manifest.permission.CAMERA)) {

            PermissionX.requestPermissions(P2PRealtimeCallActivity.this, PermissionX.REQ_CODE_BOTH, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        } else if (!PermissionX.hasAnyPermissions(P2PRealtimeCallActivity.this, Manifest.permission.RECORD_AUDIO)) {

            PermissionX.requestPermissions(P2PRealtimeCallActivity.this, PermissionX.REQ_CODE_AUDIO, Manifest.permission.RECORD_AUDIO);
        } else if (isVideoMode() && !PermissionX.hasAnyPermissions(P2PRealtimeCallActivity.this, Manifest.permission.CAMERA)) {

            PermissionX.requestPermissions(P2PRealtimeCallActivity.this, PermissionX.REQ_CODE_CAMERA, Manifest.permission.CAMERA);
        }
    }

    /**
     * Video mode is decided by the concrete subclass type; only for these two classes is the
     * camera requested. Example: a VideoCallingActivity with microphone granted and camera missing
     * falls to the third branch of checkAudioCameraPermission.
     */
    private boolean isVideoMode() {
        return this instanceof VideoCallingActivity || this instanceof VideoIncomingCallActivity;
    }

    private void dismissKeyguard() {

        // These flags keep the screen on and let the call window appear over, and dismiss, the
        // lock screen, so a call is visible on a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A call intent redelivered to the running activity also clears the ongoing notification
        // and stops the incoming-call service.
        clearNotification();
    }

    protected void clearNotification() {
        // The ongoing-call notification is cancelled here and again in onDestroy.
        notificationMgr.cancel(Constant.CALLING_KEEP_NTF_ID);
        stopService(new Intent(this, P2PIncomingNotificationService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();


        // 释放摄像头采集
        if (videoCapturer != null) {
            // The capturer is released before the tracks and source it feeds.
            videoCapturer.dispose();
        }

        // 释放音频资源
        if (localAudioTrack != null) {
            localAudioTrack.dispose();
        }

        // 释放视频资源
        if (localVideoTrack != null) {
            // videoSource and surfaceTextureHelper are created together with localVideoTrack in
            // initLocalVideoCapture, so a non-null track means both exist.
            localVideoTrack.dispose();
            videoSource.dispose();
            surfaceTextureHelper.dispose();
        }

        // 释放PeerConnection连接
        if (peerConnection != null) {
            // close comes before dispose; after dispose the connection object must not be used.
            peerConnection.close();
            peerConnection.dispose();
        }

        // Clearing all three handlers stops the self-rescheduling duration tick and any pending
        // timeout or auto-close message, which would otherwise run against a destroyed activity.
        recordHandler.removeCallbacksAndMessages(null);
        timeoutHandler.removeCallbacksAndMessages(null);
        autoCloseHandler.removeCallbacksAndMessages(null);

        // 停止提示音
        try {
            // mediaPlayer is null unless playBackgroundSound ran; the catch swallows that and any
            // other error so the remaining cleanup still runs.
            mediaPlayer.stop();
        } catch (Exception ignored) {
        }

        // 释放提示音资源
        try {
            mediaPlayer.release();
        } catch (Exception ignored) {
        }

        // 清除通知
        clearNotification();
        // 恢复音频设置
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.abandonAudioFocus(this);


        ContextCompat.getSystemService(this, NotificationManager.class).cancel(Constant.CALLING_KEEP_NTF_ID);
        //通知聊天界面
        notifyChatWindow();
        //停止通话中通知
        super.stopService(P2PLivingNotificationService.class);

        // The screen-capture service is stopped as well, whether or not it was started.
        super.stopService(ScreenCaptureService.class);
    }

    /**
     * createConnection registers this activity as the PeerConnection.Observer, so ICE, stream and
     * negotiation callbacks land in the methods below; this must run before the init media
     * methods, which add tracks to peerConnection.
     */
    protected void createPeerConnection() {

        //创建PeerConnection
        peerConnection = ConnectionFactory.getInstance(this).createConnection(this);
    }


    protected void initLocalVideoMediaStream() {
        initLocalAudioMediaStream();
        // true selects the front camera, matching the dialog's initial front mode.
        initLocalCameraCapture(true);
    }

    protected void initLocalAudioMediaStream() {

        // Echo cancelling and noise suppression are switched to WebRTC's own implementations
        // before the audio source is created.
        WebRtcAudioUtils.setWebRtcBasedAcousticEchoCanceler(true);
        WebRtcAudioUtils.setWebRtcBasedNoiseSuppressor(true);

        AudioSource audioSource = ConnectionFactory.getInstance(this).createAudioSource();
        localAudioTrack = ConnectionFactory.getInstance(this).createAudioTrack(audioSource);
        localAudioTrack.setEnabled(true);
        // The audio track goes out under the shared stream labels, the same ones the camera track
        // uses, so both travel as one stream.
        peerConnection.addTrack(localAudioTrack, ConnectionFactory.MEDIA_STREAM_LABELS);
    }

    private void initLocalCameraCapture(boolean front) {
        initLocalVideoCapture(AppTools.createCameraCapturer(this, front));
    }

    private void initLocalVideoCapture(CameraVideoCapturer capturer) {

        SurfaceViewRenderer view = getSelfVideoRenderer();

        view.setVisibility(View.VISIBLE);
        // When a capture already exists, the old track, capturer, source, helper and RTP sender
        // are torn down first so only one camera feeds the connection; the preview renderer is
        // detached before the old track is disposed.
        if (videoCapturer != null && localVideoTrack != null) {
            localVideoTrack.setEnabled(false);
            localVideoTrack.removeSink(view);
            localVideoTrack.dispose();
            videoCapturer.dispose();
            videoSource.dispose();
            surfaceTextureHelper.dispose();
            peerConnection.removeTrack(rtpSender);
        }

        videoCapturer = capturer;
        // The capturer reports whether it is a screencast, which selects how the video source
        // treats its frames.
        videoSource = ConnectionFactory.getInstance(this).createVideoSource(videoCapturer.isScreencast());
        // The helper shares the factory's EGL context so captured textures can be drawn by
        // renderers initialised with that same context.
        surfaceTextureHelper = SurfaceTextureHelper.create(Thread.currentThread().getName(), ConnectionFactory.getInstance(this).getEglBaseContext());
        // initialize must precede startCapture; frames then flow from the capturer through the
        // helper into the video source's observer and on to the track.
        videoCapturer.initialize(surfaceTextureHelper, this, videoSource.getCapturerObserver());
        videoCapturer.startCapture(Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT, Constant.VIDEO_FPS);

        localVideoTrack = ConnectionFactory.getInstance(this).createVideoTrack(videoSource);
        localVideoTrack.setEnabled(true);
        localVideoTrack.addSink(view);

        // The returned sender is stored so the next call of this method can remove exactly this
        // track.
        rtpSender = peerConnection.addTrack(localVideoTrack, ConnectionFactory.MEDIA_STREAM_LABELS);
    }

    protected void initSurfaceView(SurfaceViewRenderer svr, boolean mediaOverlay, boolean mirror) {

        // Uses the shared EGL context so captured and decoded textures can be drawn; null means no
        // renderer event callbacks.
        svr.init(ConnectionFactory.getInstance(this).getEglBaseContext(), null);
        svr.setMirror(mirror);
        svr.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // mediaOverlay true lets this surface sit above another SurfaceView, such as a small
        // preview over a full-screen one.
        svr.setZOrderMediaOverlay(mediaOverlay);
        svr.setKeepScreenOn(true);
        svr.setEnableHardwareScaler(true);
    }

    public abstract SurfaceViewRenderer getSelfVideoRenderer();


    @Override
    public void onMessageReceived(Bundle bundle, com.galvanix.webrtc.entity.Message message) {

        // Messages from any sender other than the current friend are dropped before any action is
        // checked.
        if (this.friend.id != message.sender) {
            return;
        }

        // Each action maps to at most one reaction; the first seven return after handling, the
        // later checks cannot match the same action so reaching them changes nothing.
        if (MessageAction.ACTION_902.equals(message.action)) {
            onCallGoingAccepted();
            return;
        }

        if (MessageAction.ACTION_903.equals(message.action)) {
            onCallGoingRejected();
            return;
        }

        if (MessageAction.ACTION_904.equals(message.action)) {
            onRealtimeCallBusy();
            return;
        }

        if (MessageAction.ACTION_905.equals(message.action)) {
            onRealtimeCallHangup();
            return;
        }

        if (MessageAction.ACTION_906.equals(message.action)) {
            onCallGoingCanceled();
            return;
        }

        if (MessageAction.ACTION_907.equals(message.action)) {

            if (peerConnection == null) {//peerConnection 尚未创建时忽略对方的ice
                return;
            }

            // The message content is parsed into an IceRequest, whose candidate is handed to the
            // connection.
            IceRequest iceBean = AppTools.parseData(message.content, IceRequest.class);
            peerConnection.addIceCandidate(iceBean.ofIceCandidate());
            return;
        }

        if (MessageAction.ACTION_908.equals(message.action)) {
            // The content is the raw SDP text; applying it reports back through onSetSuccess or
            // onSetFailure on this activity before or after the hook runs, depending on timing.
            SessionDescription offer = new SessionDescription(SessionDescription.Type.OFFER, message.content);
            peerConnection.setRemoteDescription(this, offer);
            onReceivedOffer();
            return;
        }

        if (MessageAction.ACTION_909.equals(message.action)) {
            SessionDescription answer = new SessionDescription(SessionDescription.Type.ANSWER, message.content);
            peerConnection.setRemoteDescription(this, answer);
            onReceivedAnswer();
        }
        // Both of these actions end with a toast and finish, which also removes the task.
        if (MessageAction.ACTION_928.equals(message.action)) {
            showToastView(R.string.tips_call_accept_other_device);
            finish();
        }
        if (MessageAction.ACTION_929.equals(message.action)) {
            showToastView(R.string.tips_call_reject_other_device);
            finish();
        }
        //对方振铃时 提示等待接听
        if (MessageAction.ACTION_932.equals(message.action)) {
            // Only the hint text changes; the ringing and timeout timers are left as they are.
            setHintText(R.string.tips_calling_ring_wait_accept);
        }

    }

    public void onAcceptCallClicked(View view) {

    }


    public void toggleEarpiece() {

        // In-call mode with the speaker off routes voice to the earpiece; the stream volume is set
        // to its own current value with flags 0, so no volume panel is shown.
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
        audioManager.setSpeakerphoneOn(false);

    }


    public void toggleSpeaker() {

        // Communication mode with the speakerphone on routes the call audio to the loudspeaker.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL), 0);
        audioManager.setSpeakerphoneOn(true);

    }


    public void onCallGoingAccepted() {

    }


    public void onCallGoingRejected() {

    }


    public void onCallCancelClicked(View view) {

    }


    public void createOffer() {
        //创建Offer
        peerConnection.createOffer(this, ConnectionFactory.SDP_MEDIA_CONSTRAINTS);
    }


    public void createAnswer() {

        //创建Answer
        peerConnection.createAnswer(this, ConnectionFactory.SDP_MEDIA_CONSTRAINTS);
    }


    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState connectionState) {

        // ICE callbacks arrive off the main thread, hence runOnUiThread for the toast. Example:
        // FAILED at 0 s then CONNECTED at 20 s removes the pending message and the call continues;
        // still failed at 60 s, onRealtimeCallHangup runs.
        if (connectionState == PeerConnection.IceConnectionState.FAILED) {
            runOnUiThread(() -> showToastView(R.string.tips_network_weak));

            //60秒后关闭
            autoCloseHandler.sendEmptyMessageDelayed(0, 60 * 1000);
            return;
        }

        if (connectionState == PeerConnection.IceConnectionState.CONNECTED) {
            autoCloseHandler.removeMessages(0);
        }
    }

    @Override
    public final void onIceCandidate(IceCandidate iceCandidate) {
        // Declared final so every local candidate is forwarded to the friend through the service
        // manager.
        WebrtcServiceManager.transmitIce(friend.id, iceCandidate);
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }


    @Override
    public void onAddStream(MediaStream stream) {

        chatCall.state = RealtimeCallState.CONNECTED;

        // Only the first remote video track is kept; a stream without video leaves
        // remoteVideoTrack null and selects the audio hook.
        if (stream.videoTracks.size() > 0) {
            remoteVideoTrack = stream.videoTracks.get(0);
        }

        AppTools.vibrate(this, 100);
        // Every connected call starts on the earpiece; toggleSpeaker can switch it later.
        toggleEarpiece();

        // View changes and the hooks run on the main thread because this observer callback comes
        // from a WebRTC thread.
        runOnUiThread(() -> {
            hintView.setVisibility(View.GONE);
            if (remoteVideoTrack != null) {
                onAddRemoteVideoStream();
            } else {
                onAddRemoteAudioStream();
            }
        });
    }


    protected void onAddRemoteVideoStream() {
    }

    protected void onAddRemoteAudioStream() {
        // Only the audio path starts the duration timer here; the video hook is empty by default,
        // so video subclasses decide when timing starts.
        startConnectedTimer();
    }


    @Override
    public void onRemoveStream(MediaStream stream) {

    }


    @Override
    public void onImageLoadSucceed(Object tag, Bitmap bitmap) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // A zero dimension would make the crop arithmetic meaningless, so it is handled as a
        // failed load.
        if (height == 0 || width == 0) {
            onImageLoadFailure(tag);
            return;
        }

        //屏幕宽度
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        //屏幕高度
        int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        // The crop width matches the screen's aspect ratio at full image height. Example: a
        // 800x600 image on a 1080x2340 screen gives 600*1080/2340 = 276, so a 276x600 strip is
        // used.
        int logoPanelWidth = Math.min(height * screenWidth / screenHeight, width);

        //随机生成一个 与logoPanelWidth宽度相同的矩形
        int offsetX = width > logoPanelWidth ? new Random().nextInt(width - logoPanelWidth) : 0;
        Bitmap cropped = Bitmap.createBitmap(bitmap, offsetX, 0, logoPanelWidth, height);
        getWindow().setBackgroundDrawable(new BitmapDrawable(getResources(), cropped));

        // Palette runs asynchronously and delivers its result on the main thread, where the text
        // colours are set.
        Palette.from(bitmap).generate(palette -> {

            if (palette == null) {
                return;
            }

            AtomicReference<Palette.Swatch> swatchRef = new AtomicReference<>(palette.getVibrantSwatch());

            // Swatches are tried in order vibrant, light vibrant, dark vibrant; if none exists the
            // text colours stay unchanged.
            if (swatchRef.get() == null) {
                swatchRef.set(palette.getLightVibrantSwatch());
            }

            if (swatchRef.get() == null) {
                swatchRef.set(palette.getDarkVibrantSwatch());
            }

            if (swatchRef.get() == null) {
                return;
            }

            // Title colour goes to the time and name, body colour to the hint, each chosen for
            // contrast against that swatch.
            timeView.setTextColor(swatchRef.get().getTitleTextColor());
            nameView.setTextColor(swatchRef.get().getTitleTextColor());
            hintView.setTextColor(swatchRef.get().getBodyTextColor());
        });

    }

    @Override
    public void onImageLoadFailure(Object tag) {
        // Without an avatar the background is plain black.
        getWindow().setBackgroundDrawableResource(android.R.color.black);
    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }


    @Override
    public void onRenegotiationNeeded() {

    }


    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {

    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {

    }

    @Override
    public void onCreateSuccess(SessionDescription sessionDescription) {

        // Every created description, offer or answer, becomes the local description.
        peerConnection.setLocalDescription(this, sessionDescription);

        // Both hooks receive every created description, so an override can tell them apart by
        // sessionDescription.type.
        onOfferCreated(sessionDescription);

        onAnswerCreated(sessionDescription);
    }

    public void onOfferCreated(SessionDescription sessionDescription) {

    }

    public void onAnswerCreated(SessionDescription sessionDescription) {

    }


    @Override
    public void onSetSuccess() {

    }


    @Override
    public void onCreateFailure(String error) {

    }


    @Override
    public void onSetFailure(String error) {

    }

    public void onHangUpClicked(View view) {

        // The hang-up signal is sent before finish, which removes the task and releases the
        // ringtone; onDestroy then frees the media.
        showToastView(R.string.tips_calling_hangup);
        WebrtcServiceManager.hangupCall(friend.id);
        finish();
    }


    protected void showSelfSurfaceView() {
        findViewById(R.id.small_size_preview).setVisibility(View.VISIBLE);
    }

    /**
     * Moves the remote track from one sink to another; nothing happens before a remote video track
     * arrives.
     */
    protected void remoteVideoChangeSink(VideoSink localSink, VideoSink remoteSink) {
        if (remoteVideoTrack != null) {
            remoteVideoTrack.removeSink(localSink);
            remoteVideoTrack.addSink(remoteSink);
        }
    }

    protected void remoteVideoAddSink(VideoSink sink) {
        if (remoteVideoTrack != null) {
            remoteVideoTrack.addSink(sink);
        }
    }

    /**
     * Same swap for the local camera track; nothing happens before capture has started.
     */
    protected void localVideoChangeSink(VideoSink remoteSink, VideoSink localSink) {
        if (localVideoTrack != null) {
            localVideoTrack.removeSink(remoteSink);
            localVideoTrack.addSink(localSink);
        }
    }


    // 头像在视频中隐藏
    protected void hideLogoAndName() {

        findViewById(R.id.name).setVisibility(View.GONE);
        findViewById(R.id.logo).setVisibility(View.GONE);
    }

    protected void setHintText(@StringRes int resId) {
        hintView.setText(resId);
    }

    protected void showBottomControlButton() {
        controlButtonView.setVisibility(View.VISIBLE);

        // After the controls appear, each tap on the root view toggles their visibility.
        findViewById(R.id.rootView).setOnClickListener(v -> {

            if (controlButtonView.getVisibility() == View.VISIBLE) {
                controlButtonView.setVisibility(View.GONE);
            } else {
                controlButtonView.setVisibility(View.VISIBLE);
            }
        });
    }

    protected void hideBottomDecideButton() {
        findViewById(R.id.decide_button_group).setVisibility(View.GONE);
    }

    /**
     * Focus changes are ignored; the call keeps playing whatever other apps do.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the call stops the minimized-call notification and allows a later minimize
        // to start it again.
        super.stopService(P2PLivingNotificationService.class);

        isFloatingWindow = false;
    }

    @Override
    public void onAppInBackground() {

        // The app is already in the background here, so the task is not moved.
        onEnterBackground(false);

    }


    public void onMinimizeClicked(View view) {

        onEnterBackground(true);
    }

    /**
     * Left empty so the back key does not close the call screen; it is left through hang-up,
     * minimize or the actions that call finish.
     */
    @Override
    public void onBackPressed() {

    }

    public void onEnterBackground(boolean moveToBack) {

        // Skipped while already minimized or while finishing, so a closing call never starts the
        // notification service.
        if (isFloatingWindow || isFinishing()) {
            return;
        }
        if (moveToBack) {
            moveTaskToBack(true);
        }

        Intent intent = new Intent(this, P2PLivingNotificationService.class);
        intent.putExtra(Friend.class.getName(), friend);
        intent.putExtra(Constant.ATTR_TYPE, chatCall.type);
        // The concrete activity class is passed so the notification can reopen this same screen.
        intent.putExtra(Constant.ATTR_TARGET_CLASS, getClass());
        // Duration in milliseconds, narrowed to int for the extra; it is 0 when the call has not
        // connected.
        intent.putExtra(Constant.ATTR_DURATION, (int) getCallDuration());
        intent.putExtra(Constant.ATTR_STATE, chatCall.state);
        startService(intent);
        showToastView(R.string.tips_call_minimize_top_notification);
        isFloatingWindow = true;
    }

    protected void notifyChatWindow() {
        // The final duration is computed now, in onDestroy, so it covers the whole connected
        // period.
        chatCall.duration = getCallDuration();
        Map<String, Object> body = new HashMap<>();
        body.put("type", chatCall.type);
        body.put("duration", chatCall.duration);
        body.put("role", chatCall.role);
        body.put("state", chatCall.state);
        body.put("uid", friend.id);
        App.sendGlobalEvent(GlobalEventKey.ACTION_CALL_FINISHED, body);
    }


    public long getCallDuration() {
        // Example: connected at T and read at T plus 65000 gives 65000 ms; before connection it is
        // 0.
        return startTime != 0 ? System.currentTimeMillis() - startTime : 0;
    }

    /**
     * Handler created without a Looper binds to the thread building the activity, the main thread,
     * so messages sent from WebRTC threads run there.
     */
    Handler recordHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long duration = getCallDuration();
            timeView.setText(AppTools.formatToDurationTime(duration));
            // Re-posts itself each second, so once started it ticks until onDestroy clears the
            // handler.
            recordHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            onOutGoingTimeout();
        }
    };

    public void startConnectedTimer() {
        // Connecting cancels the outgoing-call timeout before the duration count begins.
        timeoutHandler.removeMessages(0);
        startTime = System.currentTimeMillis();
        recordHandler.sendEmptyMessage(0);
    }

    public void startCallingTimeoutTimer() {
        // If no connect arrives within CALL_TIME_OUT, onOutGoingTimeout runs on the main thread.
        timeoutHandler.sendEmptyMessageDelayed(0, Constant.CALL_TIME_OUT);
    }

    protected void playBackgroundSound() {

        // The ringtone loops on the music stream until stopBackgroundSound, finish or onDestroy
        // releases it.
        mediaPlayer = MediaPlayer.create(this, R.raw.calling);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(true);
        mediaPlayer.start();
    }


    public void onOutGoingTimeout() {

    }

    Handler autoCloseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Fired 60 seconds after an ICE failure unless a reconnect removed the message first.
            onRealtimeCallHangup();
        }
    };

    public void onReceivedOffer() {
    }

    public void onReceivedAnswer() {
    }

    public abstract void onRealtimeCallHangup();


    protected void stopBackgroundSound() {
        AppTools.destroy(mediaPlayer);
    }


    public void onRealtimeCallBusy() {

    }


    public void onCallGoingCanceled() {

    }


    @Override
    public void finish() {
        // finishAndRemoveTask also drops the call's task from recents; the ringtone is released
        // right after.
        super.finishAndRemoveTask();
        AppTools.destroy(mediaPlayer);
    }


    private void onSwitchCameraShot(boolean front) {
        // The null handler means no result callback; the switch runs asynchronously.
        videoCapturer.switchCamera(null, AppTools.getCameraName(this, front));
        // Capture stopped by onDisableCamera must be restarted, because switching alone does not
        // resume frames.
        if (isVideoStopped) {
            videoCapturer.startCapture(Constant.VIDEO_WIDTH, Constant.VIDEO_HEIGHT, Constant.VIDEO_FPS);
            isVideoStopped = false;
        }
    }

    @Override
    public void onSwitchCameraFront() {
        onSwitchCameraShot(true);
    }

    @Override
    public void onSwitchCameraBack() {
        onSwitchCameraShot(false);
    }

    @Override
    public void onDisableCamera() {
        try {
            // stopCapture can throw InterruptedException; then isVideoStopped stays false and the
            // camera counts as running.
            videoCapturer.stopCapture();
            isVideoStopped = true;
        } catch (Exception ignored) {
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // REQ_CODE_BOTH checks both permissions, so a refused combined request can show two
        // toasts.
        if ((requestCode == PermissionX.REQ_CODE_AUDIO || requestCode == PermissionX.REQ_CODE_BOTH) && !PermissionX.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            showToastView(R.string.tips_permission_call_audio_disable);
        }
        if ((requestCode == PermissionX.REQ_CODE_CAMERA || requestCode == PermissionX.REQ_CODE_BOTH) && !PermissionX.hasPermission(this, Manifest.permission.CAMERA)) {
            showToastView(R.string.tips_permission_call_camera_disable);
        }
    }


}
