/*
 * Shows a dialog that asks the local user to turn on their microphone or camera, in response to a
 * room message. The constructor wires both buttons and stops outside touches from cancelling it.
 * show fills in the name, the sender's logo and the request text, then displays the dialog. Either
 * button dismisses it, and only the right button calls the confirm listener.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.constant.RoomActon;
import com.galvanix.webrtc.entity.RoomMessage;
import com.galvanix.webrtc.listener.OnDialogConfirmClickListener;
import com.galvanix.webrtc.widget.WebImageView;

public class MeetingPromptedOpenDialog extends BlurAlterDialog implements View.OnClickListener {

    private final OnDialogConfirmClickListener confirmClickListener;

    public MeetingPromptedOpenDialog(Context context, OnDialogConfirmClickListener confirmClickListener) {
        super(context, R.style.floatLogoDialogStyle);
        setContentView(R.layout.dialog_meeting_prompted_open);
        findViewById(R.id.leftButton).setOnClickListener(this);
        findViewById(R.id.rightButton).setOnClickListener(this);
        this.confirmClickListener = confirmClickListener;
        ((TextView) findViewById(R.id.rightButton)).setText(R.string.common_open);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Width is 85% of the full screen width from system resources, so a 1080-pixel display
        // gives 918 pixels. Height is left as the layout sets it.
        layoutParams.width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels * 0.85);
        getWindow().setAttributes(layoutParams);
    }

    public void show(RoomMessage roomMessage, String toUserName) {
        ((TextView) findViewById(R.id.name)).setText(toUserName);
        ((WebImageView) findViewById(R.id.logo)).load(App.getLogo(roomMessage.getFromUid()));
        // The action is compared with enum constant names. An action matching neither AUDIO_ON nor
        // CAMERA_ON leaves the message text as the layout or a previous show call set it.
        if (roomMessage.getAction().equals(RoomActon.AUDIO_ON.name())) {
            ((TextView) findViewById(R.id.message)).setText(R.string.tips_meeting_prompted_open_audio);
        }
        if (roomMessage.getAction().equals(RoomActon.CAMERA_ON.name())) {
            ((TextView) findViewById(R.id.message)).setText(R.string.tips_meeting_prompted_open_camera);
        }
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.leftButton) {
            dismiss();
        }
        if (view.getId() == R.id.rightButton) {
            dismiss();
            // The listener runs after dismissal and must be non-null, since it is called with no
            // check.
            confirmClickListener.onDialogConfirmClicked();
        }
    }
}
