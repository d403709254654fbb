package com.galvanix.webrtc.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.webrtc.tools.AppTools;

/**
 * Equal gaps in the meeting grid: the same padding on the outer edges and between cells. The
 * adapters size square cells from getPadding(), so this must stay decoration 0 of the grid.
 */
public class MeetingGridDecoration extends RecyclerView.ItemDecoration {

    /**
     * Four dp converted to pixels. The adapters use this value to size square cells.
     */
    private final int padding = AppTools.dip2px(4);

    public int getPadding() {
        return padding;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        int column = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
        // Each cell gives up padding * (spanCount + 1) / spanCount in total, split so that every
        // vertical gap, outer ones included, is one padding wide.
        outRect.left = padding - column * padding / spanCount;
        // The left and right offsets split each cell's share of the gaps. With spanCount 3 and
        // padding 12, columns get 12/4, 8/8 and 4/12, so every gap is 12 wide.
        outRect.right = (column + 1) * padding / spanCount;
        // Only the first row gets a top gap, and the rows below take theirs from the bottom of the
        // row above. This assumes every item spans a single column.
        if (parent.getChildAdapterPosition(view) < spanCount) {
            outRect.top = padding;
        }
        outRect.bottom = padding;
    }
}
