/*
 * Bottom sheet that lets the room owner remove one member or switch that member's microphone and
 * camera through LivekitServiceManager. The current user id is captured at construction and
 * compared with the room's uid in show, and for anyone else the sheet is not displayed. The switch
 * listeners are attached in show only after the switches reflect the member's current state, and
 * detached on dismiss. As a result, programmatic setChecked calls send no commands.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CompoundButton;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.LivekitRoomMember;
import com.galvanix.webrtc.listener.OnItemOperationListener;
import com.galvanix.webrtc.tools.AppTools;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class MemberActionDialog extends BlurBottomSheetDialog implements DialogInterface.OnDismissListener, CompoundButton.OnCheckedChangeListener {

    private final long uid;
    private final LivekitRoom room;
    private final SwitchMaterial cameraSwitch;
    private final SwitchMaterial audioSwitch;
    private LivekitRoomMember member;

    public MemberActionDialog(Context context, LivekitRoom room, OnItemOperationListener<LivekitRoomMember> operationListener) {
        super(context);
        this.room = room;
        // Read once here, so a later change to AppConfig.CURR_UID does not affect this dialog.
        this.uid = AppConfig.CURR_UID;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meeting_member_action);
        // The lambda reads the member field at click time, so it removes whichever member the last
        // show call stored.
        this.findViewById(R.id.menu_remove).setOnClickListener(v -> {
            operationListener.onItemRemoved(member);
            this.dismiss();
        });
        this.audioSwitch = findViewById(R.id.switch_microphone);
        this.cameraSwitch = findViewById(R.id.switch_camera);
        this.setOnDismissListener(this);
    }

    public void show(LivekitRoomMember member) {
        this.member = member;

        // When the current user is not the room's uid, show returns without displaying, though the
        // member has already been stored.
        if (uid != this.room.getUid()) {
            return;
        }
        findViewById(R.id.menu_remove).setVisibility(View.VISIBLE);
        ((ViewGroup) audioSwitch.getParent()).setVisibility(member.isConnected() ? View.VISIBLE : View.GONE);
        ((ViewGroup) cameraSwitch.getParent()).setVisibility(member.isConnected() ? View.VISIBLE : View.GONE);
        // The switches are set before their listeners are attached, so restoring the member's
        // state fires no open or close call.
        audioSwitch.setChecked(member.isMicrophoneOn());
        cameraSwitch.setChecked(member.isCameraEnabled());
        audioSwitch.setOnCheckedChangeListener(this);
        cameraSwitch.setOnCheckedChangeListener(this);
        super.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Clearing the listeners keeps the next show's setChecked calls from sending commands.
        audioSwitch.setOnCheckedChangeListener(null);
        cameraSwitch.setOnCheckedChangeListener(null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each branch maps one switch and direction to one service call, and only the two open
        // actions show a toast. member.uid must parse as a long, or Long.parseLong throws
        // NumberFormatException.
        if (buttonView == audioSwitch && isChecked) {
            LivekitServiceManager.openMemberAudio(this.room.getTag(), Long.parseLong(member.uid));
            AppTools.showToastView(getContext(), R.string.tips_meeting_open_action);
        }

        if (buttonView == audioSwitch && !isChecked) {
            LivekitServiceManager.closeMemberAudio(this.room.getTag(), Long.parseLong(member.uid));
        }

        if (buttonView == cameraSwitch && isChecked) {
            LivekitServiceManager.openMemberCamera(this.room.getTag(), Long.parseLong(member.uid));
            AppTools.showToastView(getContext(), R.string.tips_meeting_open_action);
        }
        if (buttonView == cameraSwitch && !isChecked) {
            LivekitServiceManager.closeMemberCamera(this.room.getTag(), Long.parseLong(member.uid));
        }

    }
}
