package com.galvanix.webrtc.adapter.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.widget.WebImageView;

/**
 * Holds a chat line's avatar, sender name and text; both message layouts define all three ids.
 */
public class MeetingMessageViewHolder extends RecyclerView.ViewHolder {

    public final WebImageView icon;

    public final TextView name;

    public final TextView content;

    /**
     * Views are looked up once per holder. An item layout missing one of the ids leaves that field
     * null.
     */
    public MeetingMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        icon = itemView.findViewById(R.id.icon);
        name = itemView.findViewById(R.id.name);
        content = itemView.findViewById(R.id.content);
    }
}
