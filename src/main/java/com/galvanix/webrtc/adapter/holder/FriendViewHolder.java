/*
 * Holds the name label, avatar image and check box of one friend row. Each is looked up by id
 * once, when the holder is created, so binding code can reach them directly without repeated
 * lookups.
 */
package com.galvanix.webrtc.adapter.holder;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.widget.WebImageView;

public class FriendViewHolder extends RecyclerView.ViewHolder {

    public final TextView name;

    public final WebImageView icon;

    public final CheckBox checkBox;


    public FriendViewHolder(@NonNull View itemView) {
        super(itemView);
        name = itemView.findViewById(R.id.name);
        icon = itemView.findViewById(R.id.icon);
        checkBox = itemView.findViewById(R.id.checkBox);
    }
}
