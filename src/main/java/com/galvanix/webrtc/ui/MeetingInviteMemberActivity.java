/*
 * Lets the user pick friends to invite to a meeting and returns the picks to the calling activity.
 * Selection state lives in the inherited adapter, and the button label tracks its count.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.widget.Button;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.request.MeetInviteRequest;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.Friend;

import java.util.stream.Collectors;

public class MeetingInviteMemberActivity extends FriendSelectorActivity {
    @Override
    protected void onCreateMenuButton(Button button) {
        // With nothing selected, the button keeps whatever state the base class gave it.
        if (adapter.getSelectedCount() > 0) {
            button.setText(getString(R.string.label_call_room_member_count, adapter.getSelectedCount()));
            button.setEnabled(true);
        }
    }

    @Override
    public boolean onContactSelected(Friend friend) {
        // Calling super first means the adapter's count already includes this friend when the
        // label is redrawn.
        super.onContactSelected(friend);
        button.setText(getString(R.string.label_call_room_member_count, adapter.getSelectedCount()));
        return true;
    }

    @Override
    public void onContactCanceled(Friend friend) {
        super.onContactCanceled(friend);
        button.setText(getString(R.string.label_call_room_member_count, adapter.getSelectedCount()));
    }

    @Override
    public void onConfirmMenuClicked() {
        // Too few picks shows a tip and leaves the screen open.
        if (adapter.getSelectedCount() < Constant.CALL_ROOM_MIN_MEMBER) {
            showToastView(getString(R.string.tips_call_room_member_min, Constant.CALL_ROOM_MIN_MEMBER));
            return;
        }
        MeetInviteRequest request = new MeetInviteRequest();
        // Keyed by friend id. toMap throws IllegalStateException if two selected friends share an
        // id.
        request.setMember(adapter.getSelectedList().stream()
                .collect(Collectors.toMap(friend -> friend.id, friend -> friend.name)));

        Intent intent = new Intent();
        // The caller must read the result using the request class's fully qualified name as the
        // key.
        intent.putExtra(MeetInviteRequest.class.getName(), request);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public int getToolbarTitle() {
        return R.string.title_invite_meeting_member;
    }
}
