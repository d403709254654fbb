/*
 * Describes one participant's screen share: uid and name from ParticipantCompat, plus the video
 * track and its width and height when a publication is given. Three factories build it from a
 * participant with a publication, from a participant alone, or from a room member. The last two
 * leave the track null and the size at 0. Equality is by uid, with one shared hash.
 */
package com.galvanix.webrtc.entity;

import android.view.View;

import androidx.annotation.Nullable;

import com.galvanix.webrtc.room.ParticipantCompat;
import com.galvanix.webrtc.widget.MeetingVideoRenderer;

import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.track.TrackPublication;
import io.livekit.android.room.track.VideoTrack;

import java.io.Serializable;
import java.util.Objects;

public class LivekitScreencast implements Serializable {

    public String uid;
    public String name;
    public int width;
    public int height;
    private VideoTrack videoTrack;

    @Override
    public int hashCode() {
        return this.getClass().getName().hashCode();
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof LivekitScreencast) {
            return Objects.equals(((LivekitScreencast) obj).uid, this.uid);
        } else {
            return false;
        }
    }

    public static LivekitScreencast of(Participant participant, TrackPublication publication) {
        LivekitScreencast screencast = new LivekitScreencast();
        screencast.uid = ParticipantCompat.getUid(participant);
        screencast.name = ParticipantCompat.getName(participant);
        if (publication != null) {
            // The cast throws ClassCastException if the track is not a VideoTrack. A null track
            // stays null.
            screencast.videoTrack = (VideoTrack) publication.getTrack();
            // Width and height stay 0 when the publication reports no dimensions.
            if (publication.getDimensions() != null) {
                screencast.width = publication.getDimensions().getWidth();
                screencast.height = publication.getDimensions().getHeight();
            }
        }
        return screencast;
    }

    public static LivekitScreencast of(Participant participant) {
        return of(participant, null);
    }

    public static LivekitScreencast of(LivekitRoomMember user) {
        LivekitScreencast screencast = new LivekitScreencast();
        screencast.uid = user.uid;
        screencast.name = user.name;
        return screencast;
    }

    public void removeRenderer(MeetingVideoRenderer render) {
        // Needs a track, so instances built without a publication throw NullPointerException here.
        videoTrack.removeRenderer(render);
    }

    public void addRenderer(MeetingVideoRenderer render) {
        // Any exception, including the NullPointerException from a missing track, releases and
        // hides the renderer instead of propagating.
        try {
            videoTrack.addRenderer(render);
        } catch (Exception e) {
            render.release();
            render.setVisibility(View.GONE);
        }
    }

    public VideoTrack getVideoTrack() {
        return videoTrack;
    }
}
