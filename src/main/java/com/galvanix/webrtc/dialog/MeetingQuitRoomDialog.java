/*
 * Bottom sheet with quit and cancel items for leaving a meeting room. Any click dismisses it, and
 * only the quit item then notifies the listener given to setOnQuitRoomMenuListener.
 */
package com.galvanix.webrtc.dialog;

import android.app.Activity;
import android.view.View;
import android.view.Window;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.listener.OnQuitRoomMenuListener;

public class MeetingQuitRoomDialog extends BlurBottomSheetDialog implements View.OnClickListener {

    private OnQuitRoomMenuListener onQuitRoomMenuListener;

    public MeetingQuitRoomDialog(Activity activity) {
        super(activity);
        setOwnerActivity(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_quit_room_dialog);
        this.findViewById(R.id.menu_quit).setOnClickListener(this);
        this.findViewById(R.id.menu_cancel).setOnClickListener(this);
    }

    public void setOnQuitRoomMenuListener(OnQuitRoomMenuListener onQuitRoomMenuListener) {
        this.onQuitRoomMenuListener = onQuitRoomMenuListener;
    }

    @Override
    public void onClick(View view) {
        // Both items dismiss before the id check. Quit needs setOnQuitRoomMenuListener to have
        // been called first, or the listener field is still null.
        dismiss();
        if (view.getId() == R.id.menu_quit) {
            onQuitRoomMenuListener.onQuitRoomMenuClicked();
        }
    }
}
