/*
 * Pairs a display uid and name with an optional LiveKit participant, and reads microphone, camera,
 * screen share, connection quality and join time from that participant. When no participant is
 * attached, each read falls back to false, UNKNOWN or a fixed join value. Camera video is found
 * through the participant's camera track publication, and renderers attach to or detach from that
 * track. Equality depends only on uid.
 */
package com.galvanix.webrtc.entity;

import android.view.View;

import androidx.annotation.Nullable;

import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.widget.MeetingVideoRenderer;

import io.livekit.android.room.participant.ConnectionQuality;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;
import io.livekit.android.room.track.VideoTrack;

import java.util.Objects;

public class LivekitRoomMember {

    public String uid;
    public String name;
    public Participant participant;

    @Override
    public int hashCode() {
        // All instances share one hash, which stays consistent with uid-based equals.
        return this.getClass().getName().hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof LivekitRoomMember) {
            return Objects.equals(((LivekitRoomMember) obj).uid, this.uid);
        } else {
            return false;
        }
    }

    public static LivekitRoomMember of(String uid, String name) {
        LivekitRoomMember member = new LivekitRoomMember();
        member.uid = uid;
        member.name = name;
        return member;
    }

    public boolean isMicrophoneOn() {
        return participant != null && participant.isMicrophoneEnabled();
    }

    public boolean isScreenShareEnabled() {
        return participant != null && participant.isScreenShareEnabled();
    }

    public void addRenderer(MeetingVideoRenderer render) {
        VideoTrack videoTrack = getVideoTrack();
        if (videoTrack != null) {
            // If attaching throws, the renderer is released and hidden instead of the error
            // propagating. Without a camera video track, nothing happens.
            try {
                videoTrack.addRenderer(render);
            } catch (Exception e) {
                render.release();
                render.setVisibility(View.GONE);
            }
        }
    }

    public void removeRenderer(MeetingVideoRenderer render) {
        VideoTrack videoTrack = getVideoTrack();
        if (videoTrack != null) {
            videoTrack.removeRenderer(render);
        }
    }

    public VideoTrack getVideoTrack() {
        TrackPublication trackPublication = getTrackPublication();
        // Returns null when there is no participant, no camera publication, or a track that is not
        // a VideoTrack.
        if (trackPublication != null && trackPublication.getTrack() instanceof VideoTrack) {
            return (VideoTrack) trackPublication.getTrack();
        } else {
            return null;
        }
    }

    public TrackPublication getTrackPublication() {
        return participant == null ? null : participant.getTrackPublication(Track.Source.CAMERA);
    }

    public boolean isCameraEnabled() {
        // Requires an actual video track as well as the camera flag, so an enabled camera with no
        // track reads as off.
        return participant != null && participant.isCameraEnabled() && getVideoTrack() != null;
    }

    public ConnectionQuality getConnectionQuality() {
        return participant == null ? ConnectionQuality.UNKNOWN : participant.getConnectionQuality();
    }


    public long getJoinedAt() {

        // In ascending order by this value, the current user (-1) comes before everyone. Members
        // with no participant or join time (Long.MAX_VALUE) come after everyone.
        if (participant instanceof LocalParticipant || Objects.equals(uid, String.valueOf(AppConfig.CURR_UID))) {
            return -1L;
        }

        return participant != null && participant.getJoinedAt() != null ? participant.getJoinedAt() : Long.MAX_VALUE;
    }

    public boolean isConnected() {
        // The current user counts as connected even when no participant is attached.
        return participant != null || Objects.equals(uid, String.valueOf(AppConfig.CURR_UID));
    }
}
