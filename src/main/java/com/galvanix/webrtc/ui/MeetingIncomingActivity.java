/*
 * Shows an incoming meeting invitation built from the LivekitRoom and Friend extras: title, caller
 * name and caller logo. It rings through CallRemindManager from onCreate until onDestroy. Joining
 * finishes any open callee or caller meeting screen and opens LivekitMeetingCalleeActivity in a
 * new task with the same room; rejecting reports the tag to the service and closes. The back key
 * is ignored, so the user has to choose join or reject.
 */
package com.galvanix.webrtc.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.service.RoomIncomingNotificationService;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CallRemindManager;
import com.galvanix.webrtc.widget.WebImageView;

public class MeetingIncomingActivity extends AppCompatActivity {

    private LivekitRoom room;
    private Friend friend;
    private CallRemindManager callRemindManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The incoming-call notification service is stopped because this screen now handles the
        // call.
        stopService(new Intent(this, RoomIncomingNotificationService.class));

        setContentView(R.layout.activity_meeting_incoming);
        room = (LivekitRoom) getIntent().getSerializableExtra(LivekitRoom.class.getName());
        friend = (Friend) getIntent().getSerializableExtra(Friend.class.getName());
        initMeetingInfoView();
        initControlButtonView();
        callRemindManager = new CallRemindManager(this);
        callRemindManager.start();
    }

    private void initControlButtonView() {

        findViewById(R.id.join_button).setOnClickListener(v -> {

            // Any meeting already open is closed before the callee screen starts, so only one
            // meeting screen runs.
            App.finish(LivekitMeetingCalleeActivity.class);
            App.finish(LivekitMeetingCallerActivity.class);

            Intent intent = new Intent(this, LivekitMeetingCalleeActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra(LivekitRoom.class.getName(), room);
            startActivity(intent);
            finish();
        });

        findViewById(R.id.reject_button).setOnClickListener(v -> {
            // The service receives the room's tag for the rejection before the screen closes.
            LivekitServiceManager.reject(room.getTag());
            finish();
        });


    }

    private void initMeetingInfoView() {

        TextView title = findViewById(R.id.title);
        TextView subtitle = findViewById(R.id.subtitle);
        TextView nameView = findViewById(R.id.name);
        nameView.setText(friend.name);

        // The title is only shown when the exact title is non-empty; otherwise it keeps the
        // layout's visibility.
        if (!TextUtils.isEmpty(room.getExactTitle())) {
            title.setText(room.getExactTitle());
            title.setVisibility(View.VISIBLE);
        }

        String url = App.getLogo(friend.id);
        WebImageView iconView = findViewById(R.id.icon);
        iconView.load(url);

        subtitle.setText(R.string.label_meeting_incoming_subtitle);
    }

    /**
     * Empty on purpose: back does not dismiss the invitation.
     */
    @Override
    public void onBackPressed() {

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ringing that onCreate started.
        callRemindManager.stop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down touch that AppTools.isOutOfBounds reports is consumed, so the touch outside the
        // window does nothing further.
        if (event.getAction() == MotionEvent.ACTION_DOWN && AppTools.isOutOfBounds(this, event))
            return true;
        else
            return super.onTouchEvent(event);
    }
}
