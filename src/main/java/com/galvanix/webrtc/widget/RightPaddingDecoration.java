package com.galvanix.webrtc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal list gap: the given pixels to the right of every item.
 */
public class RightPaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public RightPaddingDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The last item also gets a right gap, so the row ends with one. No item gets a left gap,
        // so the first item sits flush against the start.
        outRect.right = padding;
    }
}
