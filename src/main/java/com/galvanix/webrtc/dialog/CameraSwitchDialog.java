/*
 * Bottom sheet with three mutually exclusive camera options: front, back and off. currentMode
 * records the selection and the code keeps exactly one check marker visible to match it. A user
 * tap dismisses the sheet, then the matching private handler acts only if the mode actually
 * changes: it moves the marker and notifies the listener. switchFrontMode and switchDisableMode
 * set the same state without notifying, so callers can mirror a camera change made elsewhere
 * without a callback loop. setOnCameraSwitchListener must be called before the user can pick a new
 * mode, since the handlers call the listener without a null check.
 */
package com.galvanix.webrtc.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.listener.OnCameraSwitchListener;

public class CameraSwitchDialog extends BlurBottomSheetDialog implements View.OnClickListener {

    private static final int MODE_FRONT = 0;
    private static final int MODE_BACKEND = 1;
    private static final int MODE_DISABLE = 2;

    private final View frontMarker;
    private final View backendMarker;
    private final View disableMarker;
    private OnCameraSwitchListener onCameraSwitchListener;

    /**
     * Starts as disabled, so a first tap on the off option changes nothing and fires no callback.
     */
    private int currentMode = MODE_DISABLE;

    public CameraSwitchDialog(@NonNull Context context) {
        super(context);

        // Window features must be requested before content is set; calling this after
        // setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_meeting_camera_switch);

        frontMarker = findViewById(R.id.icon_front_checked);
        backendMarker = findViewById(R.id.icon_backend_checked);
        disableMarker = findViewById(R.id.icon_disable_checked);

        findViewById(R.id.menu_front).setOnClickListener(this);
        findViewById(R.id.menu_backend).setOnClickListener(this);
        findViewById(R.id.menu_disable).setOnClickListener(this);
    }

    public void setOnCameraSwitchListener(OnCameraSwitchListener onCameraSwitchListener) {
        this.onCameraSwitchListener = onCameraSwitchListener;
    }


    private void onFrontClicked() {
        // Re-selecting the current option is a no-op; with front already chosen, a second front
        // tap does not call onSwitchCameraFront.
        if (currentMode != MODE_FRONT) {
            currentMode = MODE_FRONT;
            frontMarker.setVisibility(View.VISIBLE);
            backendMarker.setVisibility(View.GONE);
            disableMarker.setVisibility(View.GONE);
            onCameraSwitchListener.onSwitchCameraFront();
        }
    }

    private void onBackendClicked() {
        if (currentMode != MODE_BACKEND) {
            currentMode = MODE_BACKEND;
            backendMarker.setVisibility(View.VISIBLE);
            frontMarker.setVisibility(View.GONE);
            disableMarker.setVisibility(View.GONE);
            onCameraSwitchListener.onSwitchCameraBack();
        }
    }

    private void onDisableClicked() {
        if (currentMode != MODE_DISABLE) {
            currentMode = MODE_DISABLE;
            disableMarker.setVisibility(View.VISIBLE);
            backendMarker.setVisibility(View.GONE);
            frontMarker.setVisibility(View.GONE);
            onCameraSwitchListener.onDisableCamera();
        }
    }

    /**
     * Silent update: state and markers change but the listener is not called.
     */
    public void switchFrontMode() {
        currentMode = MODE_FRONT;
        frontMarker.setVisibility(View.VISIBLE);
        backendMarker.setVisibility(View.GONE);
        disableMarker.setVisibility(View.GONE);
    }


    public void switchDisableMode() {
        currentMode = MODE_DISABLE;
        frontMarker.setVisibility(View.GONE);
        backendMarker.setVisibility(View.GONE);
        disableMarker.setVisibility(View.VISIBLE);
    }

    /**
     * These three checks read currentMode, so they reflect both user picks and the silent switch
     * methods.
     */
    public boolean isDisableMode() {
        return this.currentMode == MODE_DISABLE;
    }

    public boolean isFrontMode() {
        return this.currentMode == MODE_FRONT;
    }

    public boolean isBackMode() {
        return this.currentMode == MODE_BACKEND;
    }


    @Override
    public void onClick(View v) {
        // The sheet closes before the handler runs, so it closes even when the tap leaves the mode
        // unchanged.
        dismiss();
        if (v.getId() == R.id.menu_front) {
            onFrontClicked();
        } else if (v.getId() == R.id.menu_backend) {
            onBackendClicked();
        } else if (v.getId() == R.id.menu_disable) {
            onDisableClicked();
        }
    }
}
