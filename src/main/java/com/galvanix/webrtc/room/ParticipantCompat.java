/*
 * Reads identity and display name from LiveKit participants, returning null for a null participant
 * or missing participant info. getName prefers the participant's own name and falls back to a
 * friend lookup by numeric uid.
 */
package com.galvanix.webrtc.room;

import android.text.TextUtils;

import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.tools.AppTools;

import io.livekit.android.room.participant.Participant;

public class ParticipantCompat {

    /**
     * 在cim中participant.getIdentity()=uid
     *
     * @param participant
     * @return
     */
    public static String getUid(Participant participant) {
        return participant == null || participant.getParticipantInfo() == null ? null : participant.getParticipantInfo().getIdentity();
    }

    /**
     * 优先取参与者名称，否则按uid查找好友名称
     *
     * @param participant
     * @return
     */
    public static String getName(Participant participant) {
        if (participant == null) {
            return null;
        }
        if (!TextUtils.isEmpty(participant.getName())) {
            return participant.getName();
        }
        String uid = getUid(participant);
        // For example, an empty name with identity "42" returns friend 42's name, or null if there
        // is no such friend. Identity "guest" returns null.
        if (!TextUtils.isEmpty(uid) && AppTools.isLong(uid)) {
            Friend friend = App.getFriend(Long.parseLong(uid));
            return friend == null ? null : friend.name;
        }
        return null;
    }

}
