/*
 * Wraps an item whose root view is itself a LivekitRoomMemberView and exposes it typed. Any other
 * root view makes the constructor throw ClassCastException.
 */
package com.galvanix.webrtc.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.webrtc.widget.LivekitRoomMemberView;

public class LivekitMemberViewHolder extends RecyclerView.ViewHolder {

    public LivekitRoomMemberView memberView;

    public LivekitMemberViewHolder(@NonNull View itemView) {
        super(itemView);
        memberView = (LivekitRoomMemberView)itemView;
    }
}
