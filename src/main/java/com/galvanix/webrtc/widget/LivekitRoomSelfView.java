/*
 * Member card for the local user: it stores each newly passed participant on the member before the
 * base class handles video or screen-share updates, turns the connection check and onConnected
 * into no-ops, and ignores any click listener set on the card.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import io.livekit.android.room.participant.Participant;

public class LivekitRoomSelfView extends LivekitRoomMemberView {
    public LivekitRoomSelfView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void switchVideoRenderer(Participant p) {
        // Stored first so the member calls made during the switch use this participant.
        member.participant = p;
        super.switchVideoRenderer(p);
    }

    @Override
    public void switchScreenSharingView(Participant p) {
        member.participant = p;
        super.switchScreenSharingView(p);
    }

    @Override
    public void checkConnected() {
    }

    @Override
    public void onConnected() {
    }

    @Override
    public void setOnClickListener(View.OnClickListener l) {
    }
}
