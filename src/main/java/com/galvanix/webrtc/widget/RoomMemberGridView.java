/*
 * A two-column grid that shows a meeting's participants and their screen shares, and keeps each
 * tile in step with LiveKit room events. Room connect and participant events add or remove entries
 * in two adapters: screencasts come first and members after them in one combined list. Track
 * events are sorted by kind and source. Each then updates the member's tile, found by its uid tag,
 * or adds or removes a screencast entry. A layout listener pads the grid under the app bar and
 * bottom menu only while the content scrolls or sits behind the bar. setRoom must run before any
 * member is clicked or removed.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.LivekitGridMemberAdapter;
import com.galvanix.webrtc.adapter.LivekitScreencastAdapter;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.dialog.MemberActionDialog;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.entity.LivekitRoomMember;
import com.galvanix.webrtc.entity.LivekitScreencast;
import com.galvanix.webrtc.listener.OnItemClickedListener;
import com.galvanix.webrtc.listener.OnItemOperationListener;
import com.galvanix.webrtc.listener.OnRoomParticipantEventListener;
import com.galvanix.webrtc.room.ParticipantCompat;
import com.galvanix.webrtc.tools.AppTools;
import com.google.android.material.appbar.AppBarLayout;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.participant.RemoteParticipant;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class RoomMemberGridView extends RecyclerView implements View.OnLayoutChangeListener, OnRoomParticipantEventListener, OnItemClickedListener<LivekitRoomMember>, OnItemOperationListener<LivekitRoomMember> {


    private AppBarLayout appBar;
    private ViewGroup bottomMenuBar;
    /**
     * Passes this view as the click and remove listener, so member taps reach onItemClicked and
     * removals reach onItemRemoved.
     */
    private final LivekitGridMemberAdapter memberAdapter = new LivekitGridMemberAdapter(this);
    private final LivekitScreencastAdapter screencastAdapter = new LivekitScreencastAdapter();
    private LivekitRoom room;
    /**
     * Built in setRoom and null until then, so onItemClicked needs setRoom to have run first.
     */
    private MemberActionDialog memberActionDialog;
    private GridLayoutManager layoutManager;


    public RoomMemberGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The app bar and bottom menu are looked up again on every attach, because the view may
        // sit under a new parent after being detached.
        ViewGroup parent = (ViewGroup) getParent();
        appBar = parent.findViewById(R.id.appbar);
        bottomMenuBar = parent.findViewById(R.id.bottom_menu_bar);
        // A view attached again keeps its listener, layout manager and decoration.
        if (layoutManager != null) {
            return;
        }

        addOnLayoutChangeListener(this);

        DefaultItemAnimator animator = new DefaultItemAnimator();
        // With change animations off, rebinding an item after a mute or video switch updates the
        // tile in place instead of cross-fading it.
        animator.setSupportsChangeAnimations(false);
        setItemAnimator(animator);

        layoutManager = new GridLayoutManager(getContext(), 2, RecyclerView.VERTICAL, false);

        setLayoutManager(layoutManager);
        addItemDecoration(new MeetingGridDecoration());
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Screencasts come first in the combined adapter, so shared screens fill the top of the
        // grid before the member tiles.
        setAdapter(new ConcatAdapter(screencastAdapter, memberAdapter));

    }

    public void setRoom(LivekitRoom room) {
        this.room = room;
        // The dialog takes this view as its operation listener, so a remove chosen in the dialog
        // comes back through onItemRemoved.
        this.memberActionDialog = new MemberActionDialog(getContext(), room, this);
    }

    public void removeMember(String uid) {
        // Only the uid is filled in for the removal; name and participant stay unset.
        LivekitRoomMember member = new LivekitRoomMember();
        member.uid = uid;
        memberAdapter.remove(member);
    }

    private void addMember(List<LivekitRoomMember> memberList) {
        // Sorts the caller's list in place by ascending join time before it reaches the adapter.
        memberList.sort(Comparator.comparingLong(LivekitRoomMember::getJoinedAt));
        memberAdapter.add(memberList);
    }

    public void addMember(Map<Long, String> memberList) {
        List<LivekitRoomMember> newMemberList = new ArrayList<>();
        // The map's key becomes the uid through String.valueOf, so key 42 gives uid "42". The
        // order of entries here does not matter, because the list is sorted afterwards.
        for (Map.Entry<Long, String> item : memberList.entrySet()) {
            LivekitRoomMember member = new LivekitRoomMember();
            member.name = item.getValue();
            member.uid = String.valueOf(item.getKey());
            newMemberList.add(member);
        }
        addMember(newMemberList);
    }


    private LivekitRoomMember make(Participant participant) {
        LivekitRoomMember member = new LivekitRoomMember();
        member.name = ParticipantCompat.getName(participant);
        member.uid = ParticipantCompat.getUid(participant);
        member.participant = participant;
        return member;
    }


    /**
     * Reports true if the grid can still scroll down. It also reports true if the first visible
     * tile's top lies within the app bar's height in window coordinates. For example, with a 56 px
     * bar, a tile at window y 20 counts as scrollable, and one at y 60 does not. It reports false
     * when no position or view is visible.
     */
    private boolean canScrollVertically() {
        if (canScrollVertically(1)) {
            return true;
        }
        int position = layoutManager.findFirstVisibleItemPosition();
        if (position < 0) {
            return false;
        }
        View child = layoutManager.findViewByPosition(position);
        if (child == null) {
            return false;
        }
        int[] mLocation = new int[2];
        child.getLocationInWindow(mLocation);
        return mLocation[1] < appBar.getMeasuredHeight();
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Padding is applied only when at least one side is still zero, which keeps this from
        // setting it again on every layout pass. setPadding itself triggers another layout, and
        // the paired condition below then stays false.
        if (canScrollVertically() && (getPaddingTop() == 0 || getPaddingBottom() == 0)) {
            setPadding(0, appBar.getMeasuredHeight(), 0, bottomMenuBar.getMeasuredHeight());
            if (getScrollState() == SCROLL_STATE_IDLE) {
                // Jumps back to the top only when the user isn't dragging or flinging, so the new
                // top padding doesn't leave the first row hidden.
                scrollToPosition(0);
            }
            appBar.setBackgroundResource(R.drawable.black_header_background_dark);
        }
        // Once the content fits below the bar, both paddings are cleared and the lighter header
        // background is restored.
        if (!canScrollVertically() && (getPaddingTop() > 0 || getPaddingBottom() > 0)) {
            setPadding(0, 0, 0, 0);
            appBar.setBackgroundResource(R.drawable.black_header_background);
        }
    }


    public void onLivekitRoomConnected(Room room) {
        // The local participant is added first. Remote participants then go through the same path
        // as live connect events, so an existing screen share also gets its screencast tile.
        memberAdapter.add(make(room.getLocalParticipant()));

        for (RemoteParticipant participant : room.getRemoteParticipants().values()) {
            onParticipantConnectedEvent(participant);
        }
    }


    public void onLivekitRoomReconnected(Room room) {
        // Reconnects add only members not already present, and the screen-share state is checked
        // again for each remote participant.
        for (RemoteParticipant participant : room.getRemoteParticipants().values()) {
            onParticipantReconnectedEvent(participant);
        }
    }

    @Override
    public void onParticipantConnectedEvent(RoomEvent.ParticipantConnected event) {
        onParticipantConnectedEvent(event.getParticipant());
    }


    public void onParticipantConnectedEvent(RemoteParticipant participant) {
        memberAdapter.add(make(participant));
        // getTrackPublication may return null when nothing is shared; the remote video check
        // ignores a null publication.
        checkOnRemoteVideoStateChanged(participant, participant.getTrackPublication(Track.Source.SCREEN_SHARE));
    }


    public void onParticipantReconnectedEvent(RemoteParticipant participant) {
        recoverMemberFormEvent(participant);
        checkOnRemoteVideoStateChanged(participant, participant.getTrackPublication(Track.Source.SCREEN_SHARE));
    }


    @Override
    public void onParticipantDisconnectedEvent(RoomEvent.ParticipantDisconnected event) {
        // Both entries are built from the participant alone and handed to each adapter for
        // removal.
        memberAdapter.remove(make(event.getParticipant()));
        screencastAdapter.remove(LivekitScreencast.of(event.getParticipant()));
    }

    @Override
    public void onParticipantTrackMuteEvent(RoomEvent.TrackMuted event) {
        // Before the tile update, an entry is added if the adapter has none for this uid. Track
        // events for an unknown participant therefore still produce a member.
        recoverMemberFormEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onParticipantConnectionQualityChanged(RoomEvent.ConnectionQualityChanged event) {
        // Returns null when no tile tagged with the uid is attached, for example when it is off
        // screen; the change is then dropped.
        LivekitRoomMemberView view = findMemberView(event.getParticipant());
        if (view != null) {
            view.switchConnectionQuality(event.getQuality());
        }
    }


    @Override
    public void onParticipantTrackUnmutedEvent(RoomEvent.TrackUnmuted event) {
        recoverMemberFormEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublication());
    }


    @Override
    public void onParticipantTrackSubscribedEvent(RoomEvent.TrackSubscribed event) {
        recoverMemberFormEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onParticipantTrackUnsubscribedEvent(RoomEvent.TrackUnsubscribed event) {
        recoverMemberFormEvent(event.getParticipant());
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublications());
        checkOnRemoteVideoStateChanged(event.getParticipant(), event.getPublications());
    }

    @Override
    public void onLocalTrackMuteEvent(RoomEvent.TrackMuted event) {
        // Local events skip recoverMemberFormEvent. Local screen sharing only switches the tile
        // and never adds a screencast entry.
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onLocalTrackUnmutedEvent(RoomEvent.TrackUnmuted event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onLocalTrackPublishedEvent(RoomEvent.TrackPublished event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    @Override
    public void onLocalTrackUnpublishedEvent(RoomEvent.TrackUnpublished event) {
        checkOnMicrophoneStateChanged(event.getParticipant(), event.getPublication());
        checkOnLocalVideoStateChanged(event.getParticipant(), event.getPublication());
    }

    private void checkOnMicrophoneStateChanged(Participant participant, TrackPublication publication) {
        // Unlike the video checks, this reads the publication without a null test, so callers pass
        // a non-null publication.
        if (publication.getKind() == Track.Kind.AUDIO) {
            onMicrophoneStateChanged(participant);
        }
    }

    private void onMicrophoneStateChanged(Participant participant) {
        LivekitRoomMemberView view = findMemberView(participant);
        if (view != null) {
            // Reads the participant's current microphone state rather than the event's mute flag,
            // so any audio event leaves the icon matching the participant.
            view.onMicrophoneStateChanged(participant.isMicrophoneEnabled());
        }
    }

    private void checkOnLocalVideoStateChanged(Participant participant, TrackPublication publication) {
        if (publication != null && publication.getSource() == Track.Source.CAMERA) {
            onCameraVideoStateChanged(participant);
        }
        if (publication != null && publication.getSource() == Track.Source.SCREEN_SHARE) {
            onScreenShareStateChanged(participant);
        }
    }

    private void onScreenShareStateChanged(Participant participant) {
        LivekitRoomMemberView memberView = findMemberView(participant);
        if (memberView != null) {
            memberView.switchScreenSharingView(participant);
        }
    }

    private void onCameraVideoStateChanged(Participant participant) {
        LivekitRoomMemberView view = findMemberView(participant);
        if (view == null) {
            return;
        }
        // A camera change also resets the screen-sharing view, because both share the member tile.
        view.switchScreenSharingView(participant);
        view.switchVideoRenderer(participant);
    }

    /**
     * Unlike the local variant, a remote screen share also adds or removes an entry in the
     * screencast adapter.
     */
    private void checkOnRemoteVideoStateChanged(Participant participant, TrackPublication publication) {
        if (publication != null && publication.getSource() == Track.Source.CAMERA) {
            onCameraVideoStateChanged(participant);
        }
        if (publication != null && publication.getSource() == Track.Source.SCREEN_SHARE) {
            onRemoteScreencastStateChanged(participant, publication);
        }
    }

    private void onRemoteScreencastStateChanged(Participant participant, TrackPublication publication) {
        onScreenShareStateChanged(participant);
        // The screencast is shown only while sharing is on and a track is present. A share that is
        // published but has no track yet goes down the removal path.
        if (participant.isScreenShareEnabled() && publication.getTrack() != null) {
            screencastAdapter.add(LivekitScreencast.of(participant, publication));
        } else {
            screencastAdapter.remove(LivekitScreencast.of(participant, publication));
            // Also sends a local broadcast with the sharer's uid, so other components can close
            // any enlarged view of that share.
            Intent intent = new Intent(IntentAction.ACTION_MEETING_VIDEO_CLOSED);
            intent.putExtra(Constant.ATTR_UID, ParticipantCompat.getUid(participant));
            AppTools.sendLocalBroadcast(getContext(), intent);
        }
    }

    @Override
    public void onItemClicked(LivekitRoomMember member, View child) {
        memberActionDialog.show(member);
    }

    @Override
    public void onItemRemoved(LivekitRoomMember member) {
        // member.uid must hold a decimal long; otherwise Long.parseLong throws
        // NumberFormatException before anything is removed.
        LivekitServiceManager.remove(room.getTag(), Long.parseLong(member.uid));
        memberAdapter.remove(member);
        screencastAdapter.remove(LivekitScreencast.of(member));
    }

    private LivekitRoomMemberView findMemberView(Participant participant) {
        // Tiles are tagged with their member's uid; findViewWithTag searches only views that are
        // attached now.
        return findViewWithTag(ParticipantCompat.getUid(participant));
    }


    private void recoverMemberFormEvent(Participant participant) {
        if (!memberAdapter.contains(ParticipantCompat.getUid(participant))) {
            memberAdapter.add(make(participant));
        }
    }


}
