/*
 * Card listing the room's active speakers as a horizontal row of avatars plus a line of their
 * names. Each ActiveSpeakersChanged event either hides the card when no one is speaking, or hands
 * the speakers' uids to the adapter and shows their names joined with the ideographic comma.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.adapter.ActiveSpeakerLogoAdapter;
import com.galvanix.webrtc.room.ParticipantCompat;
import com.galvanix.webrtc.tools.AppTools;
import com.google.android.material.card.MaterialCardView;

import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.participant.Participant;

import java.util.List;
import java.util.stream.Collectors;

public class LivekitRoomSpeakersView extends MaterialCardView {
    private TextView speakersName;
    private ActiveSpeakerLogoAdapter adapter;


    public LivekitRoomSpeakersView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        speakersName = findViewById(R.id.speakersName);
        RecyclerView speakersListView = findViewById(R.id.speakersListView);
        speakersListView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        speakersListView.setAdapter(adapter = new ActiveSpeakerLogoAdapter());
    }

    public void onSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event) {

        // Returns before touching the adapter, so the previous speakers stay in it while the card
        // is hidden.
        if (event.getSpeakers().isEmpty()) {
            setVisibility(GONE);
            return;
        }

        adapter.addAll(event.getSpeakers().stream().map(ParticipantCompat::getUid).collect(Collectors.toList()));
        setVisibility(VISIBLE);
        // Names come from the same speaker list as the uids, in the same order.
        List<String> names = event.getSpeakers().stream().map(Participant::getName).collect(Collectors.toList());
        speakersName.setText(AppTools.getString(getContext(), R.string.tips_meeting_speakers_name, AppTools.join(names, "、")));
    }
}
