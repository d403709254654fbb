/*
 * Keeps an ordered list of selected Friend entries and shows each one as a logo image in a
 * RecyclerView. The list changes only through addAll, add and remove, and each of these calls its
 * matching notify method after the change. A tap on an item is forwarded to the registered
 * listener with the Friend kept in the view's tag.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.holder.ImageViewHolder;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.OnItemClickedListener;

import java.util.ArrayList;
import java.util.List;

public class SelectedFriendAdapter extends RecyclerView.Adapter<ImageViewHolder> implements View.OnClickListener {

    /**
     * The adapter owns this list, and RecyclerView positions are indices into it, so every change
     * must be followed by the matching notify call.
     */
    private final List<Friend> memberList = new ArrayList<>();
    private OnItemClickedListener<Friend> onItemClickedListener;


    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The inflated root is passed straight to ImageViewHolder, which casts it, so the root of
        // item_selected_friend_logo must be a WebImageView.
        return new ImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_friend_logo, parent, false));
    }

    public void setOnItemClickedListener(OnItemClickedListener<Friend> onItemClickedListener) {
        this.onItemClickedListener = onItemClickedListener;

    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {

        Friend model = memberList.get(position);
        // The bound Friend is stored in the tag so that the shared onClick handler can get it back
        // without looking up a position.
        holder.itemView.setTag(model);
        holder.itemView.setOnClickListener(this);

        // The image source is built from the friend id, and icon_def_head is passed as the default
        // drawable.
        holder.imageView.load(App.getLogo(model.id),R.drawable.icon_def_head);
    }

    public void addAll(List<Friend> list) {
        //相等时不刷新
        if (memberList.equals(list)) return;

        // When the lists differ, the new entries are appended after those already held rather than
        // replacing them.
        memberList.addAll(list);

        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return memberList.size();
    }

    @Override
    public void onClick(View v) {
        // setOnItemClickedListener must be called before any item can be clicked, because the
        // listener is used here without a check.
        onItemClickedListener.onItemClicked((Friend) v.getTag(),v);
    }

    public void add(Friend friend) {

        memberList.add(friend);

        // The new friend is always at the end, so only that last position is reported as inserted.
        notifyItemInserted(memberList.size() - 1);
    }

    public void remove(Friend friend) {

        // indexOf relies on Friend.equals and removes only the first match. A friend that is not
        // in the list gives -1, and nothing changes.
        int index = memberList.indexOf(friend);

        if(index >=0) {

            memberList.remove(index);

            notifyItemRemoved(index);
        }
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }
}
