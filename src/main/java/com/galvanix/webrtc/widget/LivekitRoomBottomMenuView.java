/*
 * Bottom control bar for a meeting room, with microphone, camera, screen-share, message and
 * more-menu buttons. onFinishInflate wires the buttons and the camera dialog; init, which must run
 * before any click, supplies the room listener and builds the message and more-menu dialogs. Taps
 * flip a toggle's selected state and report the new value to the listener, first requesting camera
 * or audio permission when it is missing. The camera dialog reports front, back or disable choices
 * back through this view, and outside callers push remote state or incoming messages through the
 * public methods.
 */
package com.galvanix.webrtc.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.PermissionX;
import com.galvanix.webrtc.constant.MessageFormat;
import com.galvanix.webrtc.dialog.CameraSwitchDialog;
import com.galvanix.webrtc.dialog.MeetingMessageDialog;
import com.galvanix.webrtc.dialog.MeetingMoreMenuDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.MeetingMessage;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.galvanix.webrtc.listener.OnCameraSwitchListener;
import com.galvanix.webrtc.tools.BadgeCompat;

public class LivekitRoomBottomMenuView extends ConstraintLayout implements View.OnClickListener, OnCameraSwitchListener {

    private ImageView menuMessage;
    private ImageView menuMore;
    private ImageView switchScreencast;
    private ImageView switchCamera;
    private ImageView switchMicrophone;

    /**
     * Its disable mode decides what a camera tap does: turn the camera on, or open the chooser.
     */
    private CameraSwitchDialog cameraSwitchDialog;

    private MeetingMessageDialog messageDialog;

    private MeetingMoreMenuDialog moreMenuDialog;

    /**
     * Set in init; every toggle and camera callback forwards through it, so these throw
     * NullPointerException if init has not run.
     */
    private LivekitRoomMenuListener menuListener;

    public LivekitRoomBottomMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Makes the bar visible and creates the room-bound dialogs; the message dialog is keyed by the
     * room's tag.
     */
    public void init(LivekitRoom room, LivekitRoomMenuListener listener) {
        setVisibility(VISIBLE);
        menuListener = listener;

        moreMenuDialog = new MeetingMoreMenuDialog(getContext(), room);
        moreMenuDialog.setMenuListener(listener);

        messageDialog = new MeetingMessageDialog(getContext(), room.getTag());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        switchMicrophone = findViewById(R.id.switch_microphone);
        switchCamera = findViewById(R.id.switch_camera);
        switchScreencast = findViewById(R.id.switch_screen_share);
        // Selected means on for these toggles, so both start off.
        switchMicrophone.setSelected(false);
        switchScreencast.setSelected(false);

        menuMessage = findViewById(R.id.menu_message);
        menuMore = findViewById(R.id.menu_more);

        switchMicrophone.setOnClickListener(this);
        switchCamera.setOnClickListener(this);
        switchScreencast.setOnClickListener(this);
        menuMessage.setOnClickListener(this);
        menuMore.setOnClickListener(this);

        cameraSwitchDialog = new CameraSwitchDialog(getContext());
        cameraSwitchDialog.setOnCameraSwitchListener(this);
    }

    @Override
    public void onClick(View v) {
        // With the camera disabled, a tap turns it on with the front camera when permission is
        // held; otherwise it only requests permission and changes nothing.
        if (v == switchCamera && cameraSwitchDialog.isDisableMode()) {
            if (PermissionX.hasAllPermissions(getContext(), Manifest.permission.CAMERA)) {
                switchCamera.setImageResource(R.drawable.icon_camera_front_light);
                menuListener.onCameraSwitchChange(true);
                cameraSwitchDialog.switchFrontMode();
            } else {
                // Assumes the view sits in an Activity context; the cast fails for any other
                // Context. The request codes are how permission results are matched elsewhere.
                PermissionX.requestPermissions((Activity) getContext(), PermissionX.REQ_CODE_CAMERA, Manifest.permission.CAMERA);
            }
        } else if (v == switchCamera && !cameraSwitchDialog.isDisableMode()) {
            // Camera already on: the dialog offers front, back or off, answered through the
            // OnCameraSwitchListener methods below.
            cameraSwitchDialog.show();
        } else if (v == switchMicrophone) {
            if (PermissionX.hasAllPermissions(getContext(), Manifest.permission.RECORD_AUDIO)) {
                // Flips first, then reports, so the listener receives the state after the tap.
                switchMicrophone.setSelected(!switchMicrophone.isSelected());
                menuListener.onMicrophoneSwitchChange(switchMicrophone.isSelected());
            } else {
                PermissionX.requestPermissions((Activity) getContext(), PermissionX.REQ_CODE_AUDIO, Manifest.permission.RECORD_AUDIO);
            }
        } else if (v == switchScreencast) {
            // No permission check; the toggle flips at once and onScreencastRejected can clear it
            // again.
            switchScreencast.setSelected(!switchScreencast.isSelected());
            menuListener.onScreencastSwitchChange(switchScreencast.isSelected());
        } else if (v == menuMore) {
            moreMenuDialog.show();
        } else if (v == menuMessage) {
            messageDialog.show();
            // Opening the messages clears the unread badge that addMessage attaches.
            BadgeCompat.detachBadgeDrawable(menuMessage);
        }
    }

    @Override
    public void onSwitchCameraFront() {
        switchCamera.setImageResource(R.drawable.icon_camera_front_light);
        menuListener.onCameraSwitchFront();
    }

    @Override
    public void onSwitchCameraBack() {
        switchCamera.setImageResource(R.drawable.icon_camera_backend_light);
        menuListener.onCameraSwitchBack();
    }

    @Override
    public void onDisableCamera() {
        switchCamera.setImageResource(R.drawable.icon_meet_camera_off);
        menuListener.onCameraSwitchChange(false);
    }

    /**
     * Resets the toggle only, without notifying the listener.
     */
    public void onScreencastRejected() {
        switchScreencast.setSelected(false);
    }

    public void addMessage(MeetingMessage message) {
        // Image messages are dropped: no badge and no entry in the dialog.
        if (message.getFormat() == MessageFormat.IMAGE) {
            return;
        }
        BadgeCompat.attachBadgeDrawable(menuMessage);
        messageDialog.add(message);
    }

    /**
     * Sets the toggle without notifying the listener, unlike onMicrophoneOn and onMicrophoneOff.
     */
    public void setMicrophoneOn(boolean on) {
        switchMicrophone.setSelected(on);
    }

    /**
     * A disabled button is drawn at 25% opacity.
     */
    public void setMicrophoneEnable(boolean enabled) {
        switchMicrophone.setEnabled(enabled);
        switchMicrophone.setAlpha(enabled ? 1f : 0.25f);
    }

    /**
     * Sets the toggle and reports it, just as a user tap would.
     */
    public void onMicrophoneOn() {
        switchMicrophone.setSelected(true);
        menuListener.onMicrophoneSwitchChange(true);
    }

    public void onMicrophoneOff() {
        switchMicrophone.setSelected(false);
        menuListener.onMicrophoneSwitchChange(false);
    }
    /**
     * Also moves the dialog to front mode, so the next camera tap opens the chooser instead of
     * turning the camera on.
     */
    public void onCameraOn() {
        cameraSwitchDialog.switchFrontMode();
        switchCamera.setImageResource(R.drawable.icon_camera_front_light);
        menuListener.onCameraSwitchChange(true);
    }

    /**
     * Returns the dialog to disable mode, so the next camera tap follows the permission path in
     * onClick.
     */
    public void onCameraOff() {
        cameraSwitchDialog.switchDisableMode();
        switchCamera.setImageResource(R.drawable.icon_meet_camera_off);
        menuListener.onCameraSwitchChange(false);
    }

}
