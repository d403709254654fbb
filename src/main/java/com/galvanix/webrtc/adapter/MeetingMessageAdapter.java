/*
 * Appends meeting chat messages to a list. Messages whose uid equals the current user's id as a
 * string use the outgoing layout, and all others use the incoming layout.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.holder.MeetingMessageViewHolder;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.MeetingMessage;

import java.util.LinkedList;
import java.util.List;

public class MeetingMessageAdapter extends RecyclerView.Adapter<MeetingMessageViewHolder> {
    /**
     * A LinkedList's get(position) walks the list, so each bind costs time in proportion to its
     * position.
     */
    private final List<MeetingMessage> messages = new LinkedList();
    private static final int TYPE_SELF = 0x0;
    private static final int TYPE_MEMBER = 0x1;
    /**
     * Captured when the adapter is built, so AppConfig.CURR_UID must be set by then.
     */
    private final long uid = AppConfig.CURR_UID;

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        return messages.get(position).getUid().equals(String.valueOf(uid)) ? TYPE_SELF : TYPE_MEMBER;
    }

    @NonNull
    @Override
    public MeetingMessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;

        if(viewType==TYPE_SELF){
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_message_to_text,parent,false);
        }else{
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_meeting_message_from_text,parent,false);
        }

        return new MeetingMessageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MeetingMessageViewHolder holder, int position) {
       MeetingMessage meetingMessage = messages.get(position);
       // Unlike the other adapters, no placeholder drawable is passed here.
       holder.icon.load(App.getLogo(meetingMessage.getUid()));
       holder.name.setText(meetingMessage.getName());
       holder.content.setText(meetingMessage.getContent());
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    public void add(MeetingMessage message) {
        this.messages.add(message);
        // After the append, the new message sits at index size - 1, and only that row is inserted.
        notifyItemInserted(messages.size() - 1);
    }
}
