/*
 * Feeds a row of avatar images from a list of logo strings. addAll replaces the list and refreshes
 * the view, each item loads App.getLogo of its entry with the default head icon, and at most three
 * items are shown.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.holder.ImageViewHolder;
import com.galvanix.webrtc.app.App;

import java.util.ArrayList;
import java.util.List;

public class ActiveSpeakerLogoAdapter extends RecyclerView.Adapter<ImageViewHolder>{
    private final List<String> logoList = new ArrayList<>();

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
       return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_active_speaker_logo,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.imageView.load(App.getLogo(logoList.get(position)), R.drawable.icon_def_head);
    }

    @Override
    public int getItemCount() {
        // With five logos, only the first three are displayed, and the rest stay stored.
        return Math.min(3,logoList.size());
    }

    public void addAll(List<String> logos) {
        // Clearing first makes this a replacement, not an append.
        logoList.clear();
        logoList.addAll(logos);
        notifyDataSetChanged();
    }
}
