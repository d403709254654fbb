/*
 * Shows room members in a grid ordered by join time, and the current user gets its own layout.
 * Cell height is computed once, when the first holder is created. This needs a GridLayoutManager,
 * a MeetingGridDecoration at decoration index 0, and an already measured RecyclerView. add either
 * inserts a member or moves it to keep the order ascending by getJoinedAt, and sends precise
 * change notifications. remove and contains rely on LivekitRoomMember equality.
 */
package com.galvanix.webrtc.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.holder.LivekitMemberViewHolder;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.entity.LivekitRoomMember;
import com.galvanix.webrtc.listener.OnItemClickedListener;
import com.galvanix.webrtc.widget.MeetingGridDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class LivekitGridMemberAdapter extends RecyclerView.Adapter<LivekitMemberViewHolder> {
    private final List<LivekitRoomMember> members = new ArrayList<>();
    private final int TYPE_SELF = 0x0;
    private final int TYPE_MEMBER = 0x1;
    private int itemHeight;
    /**
     * Captured when the adapter is built, so AppConfig.CURR_UID must already be set.
     */
    private final long uid = AppConfig.CURR_UID;
    private final OnItemClickedListener<LivekitRoomMember> onItemClickedListener;
    public LivekitGridMemberAdapter(OnItemClickedListener<LivekitRoomMember> onItemClickedListener){
        this.onItemClickedListener = onItemClickedListener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The member uid is a string, so the current uid is converted before comparing.
        return members.get(position).uid.equals(String.valueOf(uid)) ? TYPE_SELF : TYPE_MEMBER;
    }

    @NonNull
    @Override
    public LivekitMemberViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView recyclerView = (RecyclerView) parent;
        // Computed only once and reused afterwards. Example: width 1080, 3 spans and padding 12
        // give formatPadding 48 and itemHeight (1080 - 48) / 3 = 344.
        if(itemHeight==0){
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            int aligmentCount = layoutManager.getSpanCount(); //一行排列的item数
            MeetingGridDecoration decoration = (MeetingGridDecoration) recyclerView.getItemDecorationAt(0);
            int padding = decoration.getPadding();
            //计算两边padding+item直接隔开的间距padding
            int formatPadding = padding * (aligmentCount + 1);
            itemHeight = (recyclerView.getMeasuredWidth() - formatPadding) / aligmentCount; //item的厚度
        }

        View itemView;

        if(viewType==TYPE_SELF){
           itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livekit_room_self,parent,false);
        }else{
           itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_livekit_room_member,parent,false);
        }
        // The item fills its span's width and takes the fixed height, giving square cells.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight ));
        return new LivekitMemberViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull LivekitMemberViewHolder holder, int position) {
       LivekitRoomMember member = members.get(position);
       holder.memberView.show(member);
       // The listener is replaced on each bind so it captures this position's member.
       holder.memberView.setOnClickListener((v)->{
            onItemClickedListener.onItemClicked(member,v);
       });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }


    /**
     * Each member goes through add, so the order stays sorted however the input is ordered.
     */
    public void add(List<LivekitRoomMember> members) {
        for (LivekitRoomMember member:members) {
            add(member);
        }
    }

    public boolean contains(String uid) {
        // The probe has an empty name, so a match depends on LivekitRoomMember equality ignoring
        // the name.
        LivekitRoomMember roomMember = LivekitRoomMember.of(uid,"");
        return this.members.contains(roomMember);
    }


    public void remove(LivekitRoomMember member) {
        int index = this.members.indexOf(member);
        if(index>=0){
            this.members.remove(index);
            notifyItemRemoved(index);
        }
    }

    public void add(LivekitRoomMember member) {
        // The new index is worked out while the member may still be in the list; the loop skips
        // its own entry, so the list stays sorted by join time.
        int newIndex = getOrderedIndex(member);
        int oldIndex = members.indexOf(member);
        if(oldIndex>=0){
            // The member is already in the right place, so its entry is only replaced and
            // refreshed.
            if(newIndex==oldIndex){
                members.set(newIndex,member);
                notifyItemChanged(newIndex);
            }else{
                // newIndex was computed without counting the member's own entry, so it is already
                // correct for the list once the old entry is gone. Example: joins A10, B20, C30,
                // with A updated to 25. Here newIndex is 1 and oldIndex is 0, and the list becomes
                // B, A, C.
                members.remove(oldIndex);
                members.add(newIndex,member);
                notifyItemMoved(oldIndex,newIndex);
                // The move notification does not rebind, so the changed notification refreshes the
                // moved item's content.
                notifyItemChanged(newIndex);
            }
        }else{
            members.add(newIndex,member);
            notifyItemInserted(newIndex);
        }
    }

    private int getOrderedIndex(LivekitRoomMember member) {
        AtomicInteger index = new AtomicInteger(0);
        for (LivekitRoomMember current : members) {
            // Counts the earlier joiners ahead of the member, past its own entry; equal join times
            // place the new member first.
            if(current.equals(member)){
                continue;
            }
            if(member.getJoinedAt()>current.getJoinedAt()){
                index.incrementAndGet();
            }else{
                // Stopping at the first member who joined no earlier only works because the list
                // is already sorted by join time.
                break;
            }
        }
        return index.get();
    }
}
