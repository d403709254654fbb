/*
 * Shows screencasts in a grid whose cell height is computed once, the same way as in the member
 * grid. It needs a GridLayoutManager, a MeetingGridDecoration at decoration index 0 and a measured
 * RecyclerView. add puts a new screencast at the top and ignores one already present under
 * LivekitScreencast equality, and remove drops the matching entry.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.holder.LivekitScreencastViewHolder;
import com.galvanix.webrtc.entity.LivekitScreencast;
import com.galvanix.webrtc.widget.MeetingGridDecoration;

import java.util.ArrayList;
import java.util.List;

public class LivekitScreencastAdapter extends RecyclerView.Adapter<LivekitScreencastViewHolder> {
    private final List<LivekitScreencast> members = new ArrayList<>();

    private int itemHeight;

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @NonNull
    @Override
    public LivekitScreencastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView recyclerView = (RecyclerView) parent;
        // Example: width 720, 2 spans and padding 8 give (720 - 24) / 2 = 348 pixels, kept for all
        // later holders.
        if(itemHeight==0){
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int aligmentCount = layoutManager.getSpanCount(); //一行排列的item数
            MeetingGridDecoration decoration=(MeetingGridDecoration) recyclerView.getItemDecorationAt(0);
            int padding = decoration.getPadding();
            //计算两边padding+图片直接隔开的间距padding
            int formatPadding = padding * (aligmentCount + 1);
            itemHeight = (recyclerView.getMeasuredWidth() - formatPadding) / aligmentCount; //图片的厚度
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livekit_room_screencast,parent,false);
        // The height is fixed and the width follows the span.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight ));
        return new LivekitScreencastViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LivekitScreencastViewHolder holder, int position) {
       LivekitScreencast member = members.get(position);
       holder.screencastView.show(member);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }


    public void add(LivekitScreencast member) {
        // The newest screencast goes first. A duplicate leaves both the list and its position
        // unchanged.
        if(members.indexOf(member)<0){
            members.add(0,member);
            notifyItemInserted(0);
        }
    }

    public void remove(LivekitScreencast member) {
        // Does nothing when the screencast is not in the list.
        int index = this.members.indexOf(member);
        if(index>=0){
            this.members.remove(index);
            notifyItemRemoved(index);
        }
    }
}
