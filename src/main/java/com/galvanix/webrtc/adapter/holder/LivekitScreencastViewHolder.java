/*
 * Wraps an item whose root view is itself a LivekitRoomScreencastView and exposes it typed. Any
 * other root view makes the constructor throw ClassCastException.
 */
package com.galvanix.webrtc.adapter.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.webrtc.widget.LivekitRoomScreencastView;

public class LivekitScreencastViewHolder extends RecyclerView.ViewHolder {

    public LivekitRoomScreencastView screencastView;

    public LivekitScreencastViewHolder(@NonNull View itemView) {

        super(itemView);

        screencastView = (LivekitRoomScreencastView)itemView;
    }
}
