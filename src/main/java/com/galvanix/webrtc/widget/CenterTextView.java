/*
 * Text view that re-picks its gravity after each measure: fully centred while it sits at its
 * minimum width, only vertically centred once its content makes it wider.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

public class CenterTextView extends AppCompatTextView {

    public CenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // setGravity only runs on a real change, so each measure pass does not reset gravity
        // needlessly.
        int gravity = getMeasuredWidth() > getMinWidth() ? Gravity.CENTER_VERTICAL : Gravity.CENTER;
        if (gravity != getGravity()) {
            setGravity(gravity);
        }
    }
}
