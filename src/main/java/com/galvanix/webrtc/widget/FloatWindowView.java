/*
 * Frame layout that shows itself as a draggable overlay window through the WindowManager.
 * onFinishInflate builds one set of layout params, anchored top-left and unable to take focus,
 * which show, hide and the drag code share. show must run before any drag, since updateViewLayout
 * needs the view already added. On each touch the raw finger position is stored; a down records
 * the finger's offset inside the view, each move repositions the window, and an up within 100 ms
 * of the down counts as a click.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

public class FloatWindowView extends FrameLayout {

    /**
     * Last raw touch position, with y measured from the top of the visible frame; written on every
     * touch event and read by updateViewPosition.
     */
    private float x;
    private float y;

    /**
     * Finger offset recorded on ACTION_DOWN and subtracted while dragging, so the same point of
     * the view stays under the finger.
     */
    private float mTouchX;
    private float mTouchY;

    private long downTime;

    private WindowManager.LayoutParams windowManagerParams;

    private WindowManager windowManager;

    public FloatWindowView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        windowManager = ContextCompat.getSystemService(getContext(), WindowManager.class);
        windowManagerParams = new WindowManager.LayoutParams();
        windowManagerParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        windowManagerParams.format = PixelFormat.TRANSLUCENT;// 设置图片格式，效果为背景透明
        windowManagerParams.gravity = Gravity.START | Gravity.TOP;
        windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Rect frame = new Rect();
        getWindowVisibleDisplayFrame(frame);
        // The top of the visible display frame is taken as the status bar height.
        int statusBarHeight = frame.top;

        x = event.getRawX();
        y = event.getRawY() - statusBarHeight;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mTouchX = event.getX() - frame.left;
                // statusBarHeight equals frame.top, so this works out to event.getY().
                mTouchY = event.getY() + frame.top - statusBarHeight;
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                updateViewPosition();
                break;
            case MotionEvent.ACTION_UP:
                // Example: a down at 1000 ms and an up at 1080 ms gives 80 < 100, so performClick
                // fires; a longer press does not.
                if (System.currentTimeMillis() - downTime < 100) {
                    performClick();
                }
                break;
        }
        // Consumes every event so this view keeps receiving the MOVE and UP that follow.
        return true;
    }

    private void updateViewPosition() {
        // Example: raw x 300 with a down offset of 40 puts the window's left edge at 260.
        windowManagerParams.x = (int) (x - mTouchX);
        windowManagerParams.y = (int) (y - mTouchY);
        windowManager.updateViewLayout(this, windowManagerParams);
    }

    public void show() {
        windowManager.addView(this, windowManagerParams);
    }

    public void hide() {
        windowManager.removeViewImmediate(this);
    }


}
