package com.galvanix.webrtc.ui;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;

/**
 * Picks the members of a new meeting, then opens the meeting screen, which creates the room and
 * rings them.
 */
public class CreateFastMeetingActivity extends FriendSelectorActivity {

    @Override
    protected void onConfirmMenuClicked() {
        // At least one member must be selected besides the current user.
        if (adapter.getSelectedCount() < Constant.CALL_ROOM_MIN_MEMBER) {
            showToastView(getString(R.string.tips_call_room_member_min, Constant.CALL_ROOM_MIN_MEMBER));
            return;
        }
        // No tag yet: the meeting screen asks the server to create the room.
        LivekitRoom room = new LivekitRoom();
        // The creator is both the room's owner and one of its members.
        room.setUid(AppConfig.CURR_UID);
        room.setName(AppConfig.CURR_NAME);
        for (Friend friend : adapter.getSelectedList()) {
            room.add(friend.id, friend.name);
        }
        // Added after the selected friends, so the current user is the last member.
        room.add(AppConfig.CURR_UID, AppConfig.CURR_NAME);
        App.startMeetRingActivity(room);
        // The selector closes once the meeting screen has been started.
        finish();
    }
}
