package com.galvanix.webrtc.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvanix.webrtc.listener.OnTouchMoveCharListener;

/**
 * Side index bar of the contact list: A to Z and '#'. Touching or sliding over it reports the
 * letter under the finger and shows it large in the popup text view until the finger lifts.
 */
public class CharSelectorBar extends View {

    /**
     * 27 slots of equal height; index 26 is '#'.
     */
    private static final char[] CHARS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M',
            'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Index of the letter under the finger, -1 while not touched.
     */
    private int choose = -1;
    private TextView textView;
    private OnTouchMoveCharListener onTouchMoveCharListener;

    public CharSelectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setOnTouchMoveCharListener(OnTouchMoveCharListener listener) {
        this.onTouchMoveCharListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a 540-pixel bar gives slots of 20 pixels.
        float itemHeight = (float) getHeight() / CHARS.length;
        // Moves the baseline so each letter sits in the middle of its slot.
        float offset = -(paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < CHARS.length; i++) {
            // Only the touched letter is blue and bold.
            paint.setColor(i == choose ? Color.parseColor("#3F7EF3") : Color.parseColor("#666666"));
            paint.setFakeBoldText(i == choose);
            // Centred horizontally, since the paint aligns text to the centre.
            canvas.drawText(String.valueOf(CHARS[i]), getWidth() / 2f, itemHeight * i + itemHeight / 2 + offset, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            // setTextView and setOnTouchMoveCharListener must both be called before the bar is
            // touched.
            textView.setVisibility(GONE);
            invalidate();
            // True keeps the touch stream coming to this view.
            return true;
        }

        // Example: y = 100 on a 540-pixel bar gives 100 / 540 * 27 = 5, 'F'. A small negative y
        // truncates to 0, 'A'; y at or past the bottom gives 27 or more, which is ignored.
        int index = (int) (event.getY() / getHeight() * CHARS.length);
        // Sliding past either end keeps the last letter; the same letter is reported only once.
        if (index != choose && index >= 0 && index < CHARS.length) {
            choose = index;
            textView.setText(String.valueOf(CHARS[index]));
            textView.setVisibility(VISIBLE);
            onTouchMoveCharListener.onCharChanged(CHARS[index]);
            invalidate();
        }
        return true;
    }
}
