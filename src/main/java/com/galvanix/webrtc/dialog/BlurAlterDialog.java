/*
 * Material 3 themed AppCompat dialog that blurs the hosting activity while it is on screen. The
 * blur is set on the activity's decor view when the dialog attaches and cleared when it detaches,
 * and only on Android 12 (API 31) and later, where RenderEffect exists; older devices get a plain
 * dialog.
 */
package com.galvanix.webrtc.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatDialog;

import com.google.android.material.R;

public class BlurAlterDialog extends AppCompatDialog {

    private View decorView;


    public BlurAlterDialog(@NonNull Context context) {
        this(context, R.style.ThemeOverlay_Material3_Dialog);
    }

    public BlurAlterDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        // Only an Activity context supplies a window to blur; with any other context decorView
        // stays null and both hooks do nothing.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && decorView != null) {
            // A 25-pixel radius on both axes; CLAMP extends edge pixels so the borders do not fade
            // to transparent.
            decorView.setRenderEffect(RenderEffect.createBlurEffect(25f, 25f, Shader.TileMode.CLAMP));
        }

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && decorView != null) {
            // Clearing with null is required, otherwise the activity would stay blurred after the
            // dialog closes.
            decorView.setRenderEffect(null);
        }
    }
}
