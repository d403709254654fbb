package com.galvanix.webrtc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Vertical list gap: the given pixels above every item and below the last one.
 */
public class PaddingDecoration extends RecyclerView.ItemDecoration {

    private final int padding;

    public PaddingDecoration(int padding) {
        this.padding = padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Every item takes its gap on top, so there is exactly one gap between neighbours and one
        // above the first item.
        outRect.top = padding;
        // The last item is compared against the count of the current layout pass, so the closing
        // gap follows items as they are added or removed.
        if (parent.getChildAdapterPosition(view) == state.getItemCount() - 1) {
            outRect.bottom = padding;
        }
    }
}
