/*
 * Chat sheet for one meeting room, identified by roomTag. Messages are shown in a vertical
 * RecyclerView whose adapter is appended to through add, which then scrolls to the newest entry.
 * Pressing send builds a MeetingMessage from the current user in AppConfig and the trimmed input,
 * shows it locally at once, clears the input and passes the text to
 * LivekitServiceManager.sendMessage for the room. Incoming messages from others enter only through
 * add, called by code outside this class.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.MeetingMessageAdapter;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.MeetingMessage;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.widget.PaddingDecoration;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

public class MeetingMessageDialog extends BlurBottomSheetDialog implements View.OnClickListener {

    private final RecyclerView recyclerView;
    private final MeetingMessageAdapter messageAdapter;
    private final EditText contentEdit;
    private final String roomTag;

    public MeetingMessageDialog(@NonNull Context context, String roomTag) {
        super(context);
        this.roomTag = roomTag;
        // Resize mode lets the sheet shrink above the keyboard so the input stays visible while
        // typing.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);


        setContentView(R.layout.dialog_meeting_message);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Item spacing is 16 dp converted to pixels for the current screen density.
        recyclerView.addItemDecoration(new PaddingDecoration(AppTools.dip2px(16.0F)));

        recyclerView.setItemAnimator(new DefaultItemAnimator());
        messageAdapter = new MeetingMessageAdapter();
        recyclerView.setAdapter(messageAdapter);

        findViewById(R.id.send_button).setOnClickListener(this);
        contentEdit = findViewById(R.id.content);

    }

    public void add(MeetingMessage message) {
        messageAdapter.add(message);
        smoothScrollToBottom();
    }

    @Override
    public void show() {
        super.show();
        // Drops any leftover focus so the input is not active when the sheet reopens.
        contentEdit.clearFocus();
        // Forces the full-height state instead of the peek height so the list and input are both
        // visible.
        getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        smoothScrollToBottom();
    }

    private void smoothScrollToBottom() {
        // Guards the empty list, where the last index would be -1 and is not a valid scroll
        // target.
        if (messageAdapter.getItemCount() > 0) {
            recyclerView.smoothScrollToPosition(messageAdapter.getItemCount() - 1);
        }
    }


    @Override
    public void onClick(View v) {
        // Blank or whitespace-only input is ignored; for example "   " sends nothing.
        if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            return;
        }

        MeetingMessage message = new MeetingMessage();
        message.setUid(String.valueOf(AppConfig.CURR_UID));
        message.setName(AppConfig.CURR_NAME);
        message.setContent(contentEdit.getText().toString().trim());

        // The sender sees the message immediately, before sending it to the room.
        add(message);

        // Clearing first is harmless because the text sent is read back from the message, not from
        // the field.
        contentEdit.setText(null);
        LivekitServiceManager.sendMessage(roomTag, message.getContent());
    }
}
