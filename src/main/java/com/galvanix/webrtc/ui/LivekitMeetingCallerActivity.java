/*
 * Runs the caller's side of a LiveKit meeting. It gets a room tag and token from
 * LivekitServiceManager, creating the room first when the launch room has no tag, then connects
 * and rings the listed members once. After that it feeds room events into the member grid, the
 * active-speaker view and the bottom menu. State shared across methods: localRoom (the
 * serializable room from the intent, which gains the tag, members, join time and state), room (the
 * LivekitRoomCompat wrapper), and isConnected. onDestroy releases the room, restores audio routing
 * and sends a finished event with the duration and members.
 */
package com.galvanix.webrtc.ui;

import android.Manifest;
import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.api.request.MeetCreateRequest;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.api.request.MeetRingRequest;
import com.galvanix.webrtc.api.response.ApiResponse;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.PermissionX;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.GlobalEventKey;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.constant.RoomActon;
import com.galvanix.webrtc.dialog.MeetingPromptedOpenDialog;
import com.galvanix.webrtc.dialog.MeetingQuitRoomDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.LongStringMap;
import com.galvanix.webrtc.entity.MeetingMessage;
import com.galvanix.webrtc.entity.RoomMessage;
import com.galvanix.webrtc.entity.RoomMetadata;
import com.galvanix.webrtc.listener.HttpResponseListener;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.galvanix.webrtc.listener.OnLivekitRoomEventListener;
import com.galvanix.webrtc.listener.OnQuitRoomMenuListener;
import com.galvanix.webrtc.room.LivekitRoomCompat;
import com.galvanix.webrtc.room.ParticipantCompat;
import com.galvanix.webrtc.service.RoomLivingNotificationService;
import com.galvanix.webrtc.service.ScreenCaptureService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.galvanix.webrtc.widget.LivekitRoomBottomMenuView;
import com.galvanix.webrtc.widget.LivekitRoomSpeakersView;
import com.galvanix.webrtc.widget.RoomMemberGridView;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.CameraPosition;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

@SuppressWarnings({"all"})
public class LivekitMeetingCallerActivity extends CIMMonitorActivity implements AudioManager.OnAudioFocusChangeListener, LivekitRoomMenuListener, OnLivekitRoomEventListener, HttpResponseListener<String>, OnQuitRoomMenuListener {
    // Request code for the system screen-capture consent screen; its result is matched in
    // onActivityResult.
    public static final int RECORD_SCREEN_CODE = 456;
    // Request code for MeetingInviteMemberActivity; an OK result carries a MeetInviteRequest
    // extra.
    private static final int CODE_ADD_MEMBER = 123;
    private LivekitRoomSpeakersView activeSpeakersView;
    private MeetingQuitRoomDialog meetingQuitRoomDialog;
    private RoomMemberGridView roomMemberGridView;
    protected LivekitRoomBottomMenuView bottomMenuView;
    // True once onMinimizeClicked has started RoomLivingNotificationService and false again after
    // onResume, so the service is started at most once per minimize.
    private boolean isFloatingWindow;
    private AudioManager audioManager;
    private ScreencastReceiver screencastReceiver;
    // Consent data kept from onActivityResult and passed to the room when ScreencastReceiver gets
    // its broadcast.
    private Intent screenIntent;
    // Set at the end of onRoomConnectedEvent so that onRoomConnected rings the members only on the
    // first Connected event.
    private boolean isConnected = false;
    // Kept so that only one prompt shows at a time and so that onDestroy can dismiss it.
    private MeetingPromptedOpenDialog promptedOpenDialog;


    // Read from the launch intent's extra keyed by the LivekitRoom class name; later serialized
    // back into the notification service intent.
    protected LivekitRoom localRoom;
    protected LivekitRoomCompat room;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Keeps the screen on and shows the call over the lock screen, so it is visible when
        // started from a locked device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        audioManager = ContextCompat.getSystemService(getApplicationContext(), AudioManager.class);
        // Transient focus on the music stream is held for the whole call and abandoned in
        // onDestroy.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        // super.onCreate calls initComponents, which sets localRoom and room.
        // checkAudioCameraPermission dereferences both, so it must come after this line.
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawable(AppTools.getMeetingBackground(this));
        checkAudioCameraPermission();
    }

    // Requests both permissions at once with REQ_CODE_BOTH. Any permission already granted is applied
    // right away with the room's saved camera and microphone state.
    public void checkAudioCameraPermission() {
        // The system dialog only appears when at least one of the two permissions is missing.
        if (!PermissionX.hasAllPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            PermissionX.requestPermissions(this, PermissionX.REQ_CODE_BOTH, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }

        if (PermissionX.hasAllPermissions(this, Manifest.permission.CAMERA)) {
            room.setCameraEnabled(localRoom.isLocalCameraOn());
        }

        if (PermissionX.hasAllPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            // Uses the overridable isLocalMicrophoneOn rather than reading localRoom directly.
            room.setMicrophoneEnabled(isLocalMicrophoneOn());
        }

    }

    // Focus changes are ignored; the call keeps its audio setup until onDestroy.
    @Override
    public void onAudioFocusChange(int focusChange) {

    }

    @Override
    public void initComponents() {
        super.setStatusBarColor(Color.TRANSPARENT);
        // Every init method below reads localRoom, so it has to be set before them.
        localRoom = (LivekitRoom) getIntent().getSerializableExtra(LivekitRoom.class.getName());

        // The grid must exist before initLivekitRoom, which registers roomMemberGridView as the
        // participant listener; a null grid would be registered otherwise.
        initMemberGridView();
        initLivekitRoom();
        initBottomMenuView();

        //挂断菜单
        meetingQuitRoomDialog = new MeetingQuitRoomDialog(this);
        meetingQuitRoomDialog.setOnQuitRoomMenuListener(this);

        // Listens for ACTION_START_SCREEN_CAPTURE on local broadcasts until onDestroy unregisters
        // it.
        screencastReceiver = new ScreencastReceiver();
        registerLocalReceiver(screencastReceiver, screencastReceiver.getIntentFilter());
    }

    private void initLivekitRoom() {
        // Puts the meeting title on the task in the recents list as well as on the toolbar.
        setTaskDescription(new ActivityManager.TaskDescription(localRoom.getTitle()));
        setTitle(localRoom.getTitle());
        room = new LivekitRoomCompat();
        room.addRoomEventListener(this);
        room.addParticipantEventListener(roomMemberGridView);
        updateSubtitle();
        // Starts the HTTP step; the result comes back to onHttpResponse or onHttpException on this
        // activity.
        createRoomOrToken();
    }

    // Hook used by checkAudioCameraPermission and initBottomMenuView for the starting microphone
    // state.
    protected boolean isLocalMicrophoneOn() {
        return localRoom.isLocalMicrophoneOn();
    }


    private void updateSubtitle() {
        // The count comes from room, so the subtitle is refreshed after each connect, reconnect,
        // speaker or membership event.
        toolbar.setSubtitle(getString(R.string.subtitle_meet_members, room.getMemberCount()));
    }

    protected void createRoomOrToken() {
        // A null tag means a new meeting: the server creates the room and a token, titled from the
        // intent's ATTR_TITLE extra. Otherwise only a token is fetched for the existing tag.
        if (localRoom.getTag() == null) {
            MeetCreateRequest request = new MeetCreateRequest();
            request.setName(AppConfig.CURR_NAME);
            request.setTitle(getIntent().getStringExtra(Constant.ATTR_TITLE));
            LivekitServiceManager.createRoomAndToken(request, this);
        } else {
            LivekitServiceManager.createToken(localRoom.getTag(), this);
        }
    }

    // Called on every Connected event, but the ring request, carrying the tag and member list,
    // goes out only while isConnected is still false.
    protected void onRoomConnected(RoomEvent event) {
        if (isConnected) {
            return;
        }

        //打电话
        MeetRingRequest request = new MeetRingRequest();
        request.setRoomTag(localRoom.getTag());
        request.setMember(localRoom.getMember());
        LivekitServiceManager.ring(request);
    }

    @Override
    public void onHttpResponse(ApiResponse<String> response) {
        // response.data becomes the room tag, so the bottom menu, which is initialised next, sees
        // the tag of a newly created room.
        localRoom.setTag(response.data);
        bottomMenuView.init(localRoom, this);
        findViewById(R.id.connect_progress).setVisibility(View.GONE);
        // The response's timestamp and token fields are passed to connect as given.
        room.connect(response.timestamp, response.token);

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_livekit_meet;
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up navigation minimizes to the notification service and moves the task back instead of
        // leaving the meeting.
        onMinimizeClicked(true);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back in the foreground, the floating notification is removed and the flag is cleared, so
        // a later minimize can start it again.
        stopService(RoomLivingNotificationService.class);
        isFloatingWindow = false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.quit_button, menu);
        MenuItem menuItem = menu.findItem(R.id.menu_button);
        View layout = menuItem.getActionView();
        // The toolbar quit button opens the same quit dialog as the back key.
        layout.findViewById(R.id.button).setOnClickListener(v -> meetingQuitRoomDialog.show());
        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public void onAppInBackground() {
        // Going to the background starts the notification service without moving the task, since
        // the task is already leaving the screen.
        onMinimizeClicked(false);
    }

    public void onMinimizeClicked(boolean isMoveTaskToBack) {
        // Skips a second minimize, and any minimize while the activity is closing.
        if (isFloatingWindow || isFinishing()) {
            return;
        }

        if (isMoveTaskToBack) {
            moveTaskToBack(true);
        }

        // Copies the live connection state into localRoom before serializing it, so the service
        // receives the current state.
        localRoom.setState(room.getState());
        Intent notifyIntent = new Intent(this, RoomLivingNotificationService.class);
        notifyIntent.putExtra(LivekitRoom.class.getName(), localRoom);
        // getClass() is the runtime class, so a subclass passes itself as the target rather than
        // this class.
        notifyIntent.putExtra(Constant.ATTR_TARGET_CLASS, getClass());
        startService(notifyIntent);
        isFloatingWindow = true;
    }


    private void initMemberGridView() {
        roomMemberGridView = findViewById(R.id.gridView);
        // The local member goes into the grid before any remote member is known.
        roomMemberGridView.addMember(localRoom.getMember());
        roomMemberGridView.setRoom(localRoom);
        activeSpeakersView = findViewById(R.id.active_speakers);
    }

    protected void initBottomMenuView() {
        bottomMenuView = findViewById(R.id.bottom_menu_bar);
        bottomMenuView.setMicrophoneOn(isLocalMicrophoneOn());
        // The microphone switch is disabled while the room is marked muted.
        bottomMenuView.setMicrophoneEnable(!localRoom.isMuted());
    }


    public void onMemberRejected(long uid) {
        // The grid keys members by string uid, so the long uid is converted first.
        roomMemberGridView.removeMember(String.valueOf(uid));

    }


    public void onMemberAdded(Map<Long, String> member) {
        roomMemberGridView.addMember(member);
    }


    @Override
    public void onRoomShareClicked() {
        // The share event carries the tag as "id" and the title as "name"; the meeting screen then
        // closes.
        Map<String, Object> map = new HashMap<>();
        map.put("id", localRoom.getTag());
        map.put("name", localRoom.getTitle());
        App.sendGlobalEvent(GlobalEventKey.ACTION_ROOM_SHARE, map);
        finish();
    }

    @Override
    public void onSpeakerChanged(boolean isSpeakerOn) {
        // Speaker on uses communication mode and speaker off uses normal mode, and the
        // speakerphone flag follows.
        if (isSpeakerOn) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        } else {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        audioManager.setSpeakerphoneOn(isSpeakerOn);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The room is released first, then audio routing is restored to normal mode with the
        // speaker off and focus abandoned.
        room.release();
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(false);
        audioManager.abandonAudioFocus(this);
        AppTools.play(R.raw.meeting_you_left);
        // The finished event reports tag, uid, name, duration, join time and joined members, read
        // after the room is released.
        Map<String, Object> map = new HashMap<>();
        map.put("tag", localRoom.getTag());
        map.put("uid", localRoom.getUid());
        map.put("name", localRoom.getName());
        map.put("duration", room.getDuration());
        map.put("joinedAt", room.getJoinedAt());
        map.put("members", room.getJoinedMember());
        App.sendGlobalEvent(GlobalEventKey.ACTION_MEETING_FINISHED, map);

        // Clears the ongoing-call notification.
        ContextCompat.getSystemService(this, NotificationManager.class).cancel(Constant.CALLING_KEEP_NTF_ID);

        // Stops screen capture and the floating service, unregisters the receiver, dismisses both
        // dialogs and clears the global member list.
        VideoLivingManager.cleanup();
        stopService(ScreenCaptureService.class);
        stopService(RoomLivingNotificationService.class);
        unregisterLocalReceiver(screencastReceiver);
        AppTools.dismiss(meetingQuitRoomDialog);
        AppTools.dismiss(promptedOpenDialog);
        AppConfig.MEMBER_LIST.clear();

    }

    @Override
    public void finish() {
        // Every finish() in this class goes through here, so the whole task leaves the recents
        // list with the meeting.
        super.finishAndRemoveTask();
    }

    @Override
    public void onBackPressed() {
        // Back never closes the meeting directly; the quit dialog decides.
        meetingQuitRoomDialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Consent granted: the data is kept and ScreenCaptureService started; the room starts
        // sharing only when ScreencastReceiver gets ACTION_START_SCREEN_CAPTURE.
        if (resultCode == RESULT_OK && requestCode == RECORD_SCREEN_CODE) {
            screenIntent = data;
            startService(new Intent(this, ScreenCaptureService.class));
        }

        //录屏权限被拒绝
        if (resultCode != RESULT_OK && requestCode == RECORD_SCREEN_CODE) {
            bottomMenuView.onScreencastRejected();
        }


        // An accepted invite is sent with this room's tag and the new member appears in the grid
        // before joining.
        if (resultCode == RESULT_OK && requestCode == CODE_ADD_MEMBER) {
            MeetInviteRequest request = (MeetInviteRequest) data.getSerializableExtra(MeetInviteRequest.class.getName());
            if (request == null) {
                return;
            }
            request.setRoomTag(localRoom.getTag());
            LivekitServiceManager.invite(request);
            roomMemberGridView.addMember(request.getMember());
        }
    }

    @Override
    public void onHttpException(Exception exception) {
        // Both the create-and-token path and the token-only path report their failures here, with
        // the same message.
        showToastView("创建会议失败:" + exception.getMessage());
        Log.e("LIVEKIT", "创建会议失败", exception);
    }

    @Override
    public void onMicrophoneSwitchChange(boolean enable) {
        room.setMicrophoneEnabled(enable);
    }

    @Override
    public void onCameraSwitchChange(boolean enable) {
        room.setCameraEnabled(enable);
    }

    @Override
    public void onScreencastSwitchChange(boolean enable) {
        // Enabling asks for system consent, whose answer comes back in onActivityResult under
        // RECORD_SCREEN_CODE; disabling stops the share and the capture service.
        if (enable) {
            AppTools.openScreenCapture(this, RECORD_SCREEN_CODE);
        } else {
            room.setScreenShareStop();
            stopService(ScreenCaptureService.class);
        }
    }

    @Override
    public void onCameraSwitchFront() {
        room.switchCamera(CameraPosition.FRONT);
    }

    @Override
    public void onCameraSwitchBack() {
        room.switchCamera(CameraPosition.BACK);
    }

    @Override
    public void onInviteMemberClicked() {
        Intent intent = new Intent(this, MeetingInviteMemberActivity.class);
        // Current room uids are excluded so existing members cannot be invited again.
        intent.putExtra(Constant.ATTR_EXCLUDED_UID_LIST, AppTools.getLongArray(room.getUidList()));
        this.startActivityForResult(intent, CODE_ADD_MEMBER);
    }

    @Override
    public void onFinishMeetingClicked() {
        // The tag is read from localRoom, which still holds it after finish().
        finish();
        LivekitServiceManager.finish(localRoom.getTag());
    }

    @Override
    public void onQuitRoomMenuClicked() {
        // Closes only this device's meeting screen; unlike onFinishMeetingClicked, no finish
        // request goes to the service.
        finish();
    }

    @Override
    public void onRoomConnectedEvent(RoomEvent.Connected connected) {
        // Runs before isConnected is set, so the first connect still rings.
        onRoomConnected(connected);
        roomMemberGridView.onLivekitRoomConnected(connected.getRoom());

        // Builds uid to name from remote participants, e.g. uids "7" and "9" named A and B give
        // {7=A, 9=B}; a missing uid throws NullPointerException, a non-numeric one
        // NumberFormatException, and a duplicate uid makes toMap throw.
        Map<Long, String> map = connected.getRoom().getRemoteParticipants().values().stream().collect(Collectors.toMap(item -> Long.parseLong(Objects.requireNonNull(ParticipantCompat.getUid(item))), RemoteParticipant::getName));
        room.addJoinedMember(map);
        localRoom.addAll(map);
        // The join time comes from the device clock at the moment of connecting.
        localRoom.setJoinedAt(System.currentTimeMillis());
        updateSubtitle();
        isConnected = true;
    }


    @Override
    public void onRoomConnectFailedEvent(RoomEvent.FailedToConnect connect) {
        // A failed connect only shows the error and logs it; no retry happens here.
        showToastView(connect.getError().getMessage());
        Log.e("LIVEKIT", "加入房间失败", connect.getError());
    }

    @Override
    public void onRoomDataReceivedEvent(RoomEvent.DataReceived dataReceived) {
        // The payload is decoded with the platform default charset and parsed into a RoomMessage;
        // each branch below compares the single action string, so at most one branch matches.
        RoomMessage roomMessage = AppTools.parseData(new String(dataReceived.getData()), RoomMessage.class);
        if (RoomActon.INVITE.name().equals(roomMessage.getAction())) {
            onMemberAdded(AppTools.parseData(roomMessage.getContent(), LongStringMap.class));
        }

        if (RoomActon.REJECT.name().equals(roomMessage.getAction())) {
            onMemberRejected(roomMessage.getFromUid());
        }

        if (RoomActon.REMOVE.name().equals(roomMessage.getAction())) {
            showToastView(R.string.tips_meeting_kick_out);
            finish();
        }

        if (RoomActon.FINISH.name().equals(roomMessage.getAction())) {
            showToastView(R.string.tips_meeting_finished);
            finish();
        }

        if (RoomActon.LEAVE.name().equals(roomMessage.getAction())) {
            roomMemberGridView.removeMember(roomMessage.getContent());
        }

        // The sender's own messages are skipped; the display name is looked up in room by uid.
        if (RoomActon.MESSAGE.name().equals(roomMessage.getAction()) && AppConfig.CURR_UID != roomMessage.getFromUid()) {
            MeetingMessage msg = new MeetingMessage();
            msg.setContent(roomMessage.getContent());
            msg.setFormat(roomMessage.getFormat());
            msg.setUid(String.valueOf(roomMessage.getFromUid()));
            msg.setName(room.getUserName(String.valueOf(roomMessage.getFromUid())));
            bottomMenuView.addMessage(msg);
        }

        if (RoomActon.AUDIO_OFF.name().equals(roomMessage.getAction())) {
            bottomMenuView.onMicrophoneOff();
        }

        if (RoomActon.CAMERA_OFF.name().equals(roomMessage.getAction())) {
            bottomMenuView.onCameraOff();
        }


        // A request to turn audio or camera on is ignored while an earlier prompt is still
        // showing.
        if (RoomActon.AUDIO_ON.name().equals(roomMessage.getAction()) || RoomActon.CAMERA_ON.name().equals(roomMessage.getAction())) {
            if (promptedOpenDialog != null && promptedOpenDialog.isShowing()) {
                return;
            }

            promptedOpenDialog = new MeetingPromptedOpenDialog(this, () -> {
                // The action is read again inside the callback, which runs later when the user
                // accepts.
                if (RoomActon.AUDIO_ON.name().equals(roomMessage.getAction())) {
                    bottomMenuView.onMicrophoneOn();
                }
                if (RoomActon.CAMERA_ON.name().equals(roomMessage.getAction())) {
                    // A camera request turns the microphone on as well as the camera.
                    bottomMenuView.onMicrophoneOn();
                    bottomMenuView.onCameraOn();
                }
            });
            promptedOpenDialog.show(roomMessage, room.getUserName(String.valueOf(roomMessage.getFromUid())));

        }
    }

    // Nothing is done during reconnecting; the UI is refreshed in onRoomReconnectedEvent.
    @Override
    public void onRoomReconnectingEvent(RoomEvent.Reconnecting reconnecting) {


    }

    @Override
    public void onRoomReconnectedEvent(RoomEvent.Reconnected reconnected) {
        updateSubtitle();
        // The grid is rebound to the room object carried by the Reconnected event.
        roomMemberGridView.onLivekitRoomReconnected(reconnected.getRoom());
    }

    @Override
    public void onRoomSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged changed) {
        updateSubtitle();
        activeSpeakersView.onSpeakersChangedEvent(changed);
    }

    @Override
    public void onRoomMemberConnectedEvent(RoomEvent.ParticipantConnected connected) {
        updateSubtitle();
        // A null or non-numeric uid makes parseLong throw NumberFormatException.
        long uid = Long.parseLong(ParticipantCompat.getUid(connected.getParticipant()));
        String name = connected.getParticipant().getName();
        room.addJoinedMember(uid, name);
        localRoom.add(uid, name);
    }

    @Override
    public void onRoomMemberDisconnectedEvent(RoomEvent.ParticipantDisconnected disconnected) {
        updateSubtitle();

        // Other screens learn the uid through a local broadcast before it is removed from
        // localRoom.
        Intent intent = new Intent(IntentAction.ACTION_MEETING_MEMBER_QUITED);
        intent.putExtra(Constant.ATTR_UID, ParticipantCompat.getUid(disconnected.getParticipant()));
        sendLocalBroadcast(intent);

        long uid = Long.parseLong(ParticipantCompat.getUid(disconnected.getParticipant()));
        localRoom.remove(uid);
    }

    @Override
    public void onRoomDisconnectedEvent(RoomEvent.Disconnected disconnected) {
        // Each disconnect asks the room to reconnect.
        room.reconnect();
    }

    @Override
    public void onRoomMetadataEvent(RoomEvent.RoomMetadataChanged metadataChanged) {
        // The room owner, whose uid equals the room uid, ignores metadata changes; everyone else
        // gets a toast and has the microphone switch follow the muted flag.
        if (AppConfig.CURR_UID == localRoom.getUid()) {
            return;
        }

        RoomMetadata metadata = AppTools.parseData(metadataChanged.getNewMetadata(), RoomMetadata.class);

        AppTools.showToastView(this, metadata.isMuted() ? R.string.tips_meeting_microphone_off : R.string.tips_meeting_microphone_on);

        //更新闭麦按钮状态
        bottomMenuView.setMicrophoneEnable(!metadata.isMuted());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // A general toast whenever either permission is missing, followed by the specific checks.
        if (!PermissionX.hasAllPermissions(this, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)) {
            showToastView(R.string.tips_permission_meeting_audio_camera_disable);
        }

        // REQ_CODE_AUDIO is the microphone-only request and REQ_CODE_BOTH is the combined one. A
        // denial shows a toast and stops the success handling below.
        if ((requestCode == PermissionX.REQ_CODE_AUDIO || requestCode == PermissionX.REQ_CODE_BOTH) && !PermissionX.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            showToastView(R.string.tips_permission_meeting_audio_disable);
            return;
        }

        // REQ_CODE_CAMERA is the camera-only request.
        if ((requestCode == PermissionX.REQ_CODE_CAMERA || requestCode == PermissionX.REQ_CODE_BOTH) && !PermissionX.hasPermission(this, Manifest.permission.CAMERA)) {
            showToastView(R.string.tips_permission_meeting_camera_disable);
            return;
        }

        //授权成功
        if (requestCode == PermissionX.REQ_CODE_AUDIO && PermissionX.hasPermission(this, Manifest.permission.RECORD_AUDIO)) {
            bottomMenuView.onMicrophoneOn();
        }

        if (requestCode == PermissionX.REQ_CODE_CAMERA && PermissionX.hasPermission(this, Manifest.permission.CAMERA)) {
            bottomMenuView.onCameraOn();
        }
    }


    // Inner class that reads the activity's room and screenIntent; each
    // ACTION_START_SCREEN_CAPTURE broadcast hands the stored consent data to the room to start
    // sharing.
    private class ScreencastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            room.setScreenShareEnable(screenIntent);
        }

        IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(IntentAction.ACTION_START_SCREEN_CAPTURE);
            return filter;
        }
    }


    @Override
    protected boolean isWindowFullscreen() {
        return true;
    }

}
