/*
 * Callee variant of the caller meeting screen: it plays a joined sound once the room connects, and
 * it reports the microphone as on only when it is on and the room is not muted.
 */
package com.galvanix.webrtc.ui;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.tools.AppTools;

import io.livekit.android.events.RoomEvent;

public class LivekitMeetingCalleeActivity extends LivekitMeetingCallerActivity {
    @Override
    protected void onRoomConnected(RoomEvent event) {
        AppTools.play(R.raw.meeting_you_joined);
    }

    @Override
    protected boolean isLocalMicrophoneOn() {
        return localRoom.isLocalMicrophoneOn() && (!localRoom.isMuted());
    }
}
