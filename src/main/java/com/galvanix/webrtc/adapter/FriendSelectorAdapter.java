/*
 * Builds a contact picker. onDataSetChanged gives each friend its first pinyin letter and sorts by
 * NameAscComparator. When headers are on, it puts a Character header before the first friend of
 * each letter. Rows are either Character headers or Friend rows with a checkbox, and keyword
 * drives name highlighting. In multi mode a tap toggles the checkbox, and onCheckedChanged records
 * the selection in selectedList and asks the listener to approve it. In single mode the checkbox
 * is hidden and a tap reports the friend directly. The listener is called without a null check, so
 * it must be set before rows can be tapped.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.comparator.NameAscComparator;
import com.galvanix.webrtc.adapter.holder.FriendViewHolder;
import com.galvanix.webrtc.adapter.holder.TextViewHolder;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.OnContactHandleListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CharacterParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FriendSelectorAdapter extends RecyclerView.Adapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * View types are decided by the runtime class of each contentList entry, not by these numbers
     * alone.
     */
    private static final int TYPE_CONTACTS = 2;
    private static final int TYPE_CHAR = 1;
    /**
     * Mixes Character headers and Friend rows in display order.
     */
    private final ArrayList<Object> contentList = new ArrayList<>();
    /**
     * Survives rebuilds of contentList. Membership tests use Friend equality, so entries given
     * through addSelected show as checked when bound.
     */
    private final ArrayList<Friend> selectedList = new ArrayList<>();
    private OnContactHandleListener onContactHandleListener;

    private String keyword;
    private boolean charVisible = true;
    private boolean singleMode = false;

    public void setCharVisible(boolean charVisible) {
        this.charVisible = charVisible;
    }

    public void setSingleMode(boolean singleMode) {
        this.singleMode = singleMode;
    }

    public void addSelected(Friend friend){
        selectedList.add(friend);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHAR) {
            return new TextViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_contact_char, parent, false));
        }
        return new FriendViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend_selector, parent, false));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof FriendViewHolder) {
            FriendViewHolder viewHolder = (FriendViewHolder) holder;
            Friend info = (Friend) contentList.get(position);
            viewHolder.icon.load(App.getLogo(info.id), R.drawable.icon_def_head);
            viewHolder.name.setText(AppTools.highlight(info.name, keyword));
            holder.itemView.setOnClickListener(this);
            // The listener is removed while the saved state is restored. Otherwise setChecked
            // would call onCheckedChanged and add the friend again or notify the listener.
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            viewHolder.checkBox.setChecked(selectedList.contains(info));
            viewHolder.checkBox.setOnCheckedChangeListener(this);
            // The tag carries the Friend that onClick and onCheckedChanged later read.
            viewHolder.checkBox.setTag(info);
            if(singleMode){
                // INVISIBLE keeps the checkbox's space in the row layout.
                viewHolder.checkBox.setVisibility(View.INVISIBLE);
            }
        }

        if (holder instanceof TextViewHolder) {
            if (contentList.get(position) instanceof Character) {
                TextViewHolder viewHolder = (TextViewHolder) holder;
                String firstPinyin = contentList.get(position).toString();
                viewHolder.textView.setText(firstPinyin);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (contentList.get(position) instanceof Friend) {
            return TYPE_CONTACTS;
        }
        return TYPE_CHAR;
    }

    public void onDataSetChanged(List<Friend> userList, String keyword) {
        contentList.clear();
        this.keyword = keyword;
        buildContentList(userList);
        super.notifyDataSetChanged();
    }

    public ArrayList<Friend> getSelectedList() {
        return selectedList;
    }

    public int getSelectedCount() {
        return selectedList.size();
    }

    @Override
    public int getItemCount() {
        return contentList.size();
    }

    public boolean isEmpty() {
        return contentList.isEmpty();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the row, and its checkbox holds the Friend in its tag.
        CheckBox checkBox = v.findViewById(R.id.checkBox);
        if (singleMode){
            Friend item = (Friend) checkBox.getTag();
            onContactHandleListener.onContactClicked(item);
        }else{
            // Toggling the checkbox goes through onCheckedChanged, which updates selectedList.
            checkBox.setChecked(!checkBox.isChecked());
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Friend item = (Friend) buttonView.getTag();
        if (isChecked) {
            // Adding before asking the listener means getSelectedCount already includes this
            // friend during the callback.
            selectedList.add(item);
            if (!onContactHandleListener.onContactSelected((Friend) buttonView.getTag())) {
                // setChecked(false) calls this method again with isChecked false. That call
                // already removes the friend and calls onContactCanceled, so the next remove finds
                // nothing more unless the friend was listed twice.
                buttonView.setChecked(false);
                selectedList.remove(item);
            }
        } else {
            selectedList.remove(item);
            onContactHandleListener.onContactCanceled((Friend) buttonView.getTag());
        }
    }

    public void setOnContactHandleListener(OnContactHandleListener onContactHandleListener) {
        this.onContactHandleListener = onContactHandleListener;
    }

    /**
     * Writes firstPinyin into the caller's Friend objects and sorts the caller's list in place.
     */
    private void buildContentList(List<Friend> friendList) {
        for (Friend user : friendList) {
            user.firstPinyin = CharacterParser.getFirstPinYinChar(user.name);
        }
        Collections.sort(friendList, new NameAscComparator());

        if (!charVisible){
            // Without headers, getPositionForSection finds nothing and returns -1.
            contentList.addAll(friendList);
            return;
        }

        for (Friend user : friendList) {
            Character sortChar = user.firstPinyin.charAt(0);
            // Example: first letters A, B, B produce [A, friend1, B, friend2, friend3].
            if (!contentList.contains(sortChar)) {
                contentList.add(sortChar);
            }
            contentList.add(user);
        }
    }


    public int getPositionForSection(char s) {
        // The char is boxed to a Character that matches a header entry. The result is -1 when that
        // letter has no header.
        return contentList.indexOf(s);
    }
}
