/*
 * Bottom sheet that blurs the hosting activity while shown, the base for the meeting sheets. On
 * Android 12 (API 31) and later it puts a blur on the activity's decor view on attach and removes
 * it on detach; on older versions, or with a non-Activity context, nothing is blurred.
 */
package com.galvanix.webrtc.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public class BlurBottomSheetDialog extends BottomSheetDialog {

    private View decorView;

    public BlurBottomSheetDialog(@NonNull Context context) {
        super(context);
        // A non-Activity context leaves decorView null, which both window hooks check before
        // touching it.
        if (context instanceof Activity) {
            decorView = ((Activity) context).getWindow().getDecorView();
        }

    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && decorView != null) {
            decorView.setRenderEffect(RenderEffect.createBlurEffect(25f, 25f, Shader.TileMode.CLAMP));
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && decorView != null) {
            // Removing the effect on detach keeps the activity from staying blurred once the sheet
            // is gone.
            decorView.setRenderEffect(null);
        }
    }
}
