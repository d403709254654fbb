/*
 * Room options sheet for one LivekitRoom. The constructor fills in the room details and wires each
 * section in turn. Invite, share and finish forward to LivekitRoomMenuListener and then dismiss;
 * the speakerphone toggle reports through the same listener, while the microphone switch calls
 * LivekitServiceManager directly with the room tag. The finish button and microphone switch are
 * hidden unless the room's uid equals AppConfig.CURR_UID. setMenuListener must be called before
 * the user can tap invite, share, finish or the speaker toggle, as these paths call the listener
 * without a null check.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.LivekitRoomMenuListener;
import com.galvanix.webrtc.tools.AppTools;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.switchmaterial.SwitchMaterial;

public class MeetingMoreMenuDialog extends BlurBottomSheetDialog implements View.OnClickListener,
        MaterialButtonToggleGroup.OnButtonCheckedListener, CompoundButton.OnCheckedChangeListener {

    private final LivekitRoom meeting;
    private LivekitRoomMenuListener menuListener;

    public MeetingMoreMenuDialog(@NonNull Context context, LivekitRoom meeting) {
        super(context);
        // Must precede setContentView, which the Android window requires for feature requests.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meeting_room_menu);

        this.meeting = meeting;
        initRoomDetailed();
        initAudioMode();
        initMicrophoneSwitch();
        initAddMemberItem();
        initFinishButton();
        initRoomShareItem();
    }

    private void initAddMemberItem() {
        // The listener is notified before the sheet is dismissed.
        findViewById(R.id.add_member_button).setOnClickListener(v -> {
            menuListener.onInviteMemberClicked();
            dismiss();
        });
    }


    private void initRoomShareItem() {
        findViewById(R.id.room_share_button).setOnClickListener(v -> {
            menuListener.onRoomShareClicked();
            dismiss();
        });
    }


    private void initFinishButton() {
        Button finishButton = findViewById(R.id.finish_button);
        // The button is shown only to the room creator.
        if (meeting.getUid() != AppConfig.CURR_UID) {
            finishButton.setVisibility(View.GONE);
            return;
        }
        finishButton.setOnClickListener(v -> {
            menuListener.onFinishMeetingClicked();
            dismiss();
        });
    }


    private void initMicrophoneSwitch() {
        // For non-creators the whole row is hidden and no change listener is attached.
        if (meeting.getUid() != AppConfig.CURR_UID) {
            findViewById(R.id.item_switch_microphone).setVisibility(View.GONE);
            return;
        }
        ((SwitchMaterial) findViewById(R.id.switch_microphone)).setOnCheckedChangeListener(this);
    }

    private void initAudioMode() {
        MaterialButtonToggleGroup toggleGroup = findViewById(R.id.speakerphoneToggleButton);
        // With single selection required, exactly one of the on/off buttons is always checked.
        toggleGroup.setSingleSelection(true);
        toggleGroup.setSelectionRequired(true);
        // Checking the default before the listener is added keeps the initial state from firing
        // onSpeakerChanged.
        toggleGroup.check(R.id.toggle_speakerphone_off);

        toggleGroup.addOnButtonCheckedListener(this);
    }

    private void initRoomDetailed() {
        ((TextView) findViewById(R.id.room_tag)).setText(meeting.getTag());
        ((TextView) findViewById(R.id.creator)).setText(meeting.getName());
        // The description row is made visible only for a non-empty description; otherwise it keeps
        // its layout visibility.
        if (!TextUtils.isEmpty(meeting.getDescription())) {
            findViewById(R.id.description).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.description)).setText(meeting.getDescription());
        }

        // Tapping the tag row copies the displayed room tag through AppTools.copy.
        findViewById(R.id.item_room_tag).setOnClickListener(v -> {
            TextView tagView = findViewById(R.id.room_tag);
            AppTools.copy(v.getContext(), tagView);
        });
    }


    @Override
    public void onClick(View v) {

    }

    public void setMenuListener(LivekitRoomMenuListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // A switch fires twice, once unchecking the old button and once checking the new one; only
        // the checked event is reported.
        if (!isChecked) {
            return;
        }
        // Any checked id other than the on button counts as speakerphone off.
        boolean speakerphone = checkedId == R.id.toggle_speakerphone_on;
        menuListener.onSpeakerChanged(speakerphone);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value passed is the inverse of the switch: checked sends false, unchecked sends
        // true.
        LivekitServiceManager.switchMicrophone(meeting.getTag(), !isChecked);
    }


}
