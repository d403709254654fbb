// Stand-in for the LiveKit Android SDK (not served here): the user of this client. The first enable of a source publishes
// a track (TrackPublished here, TrackSubscribed at the other clients in the room); later toggles
// mute and unmute it; stopping screen share unpublishes it. Suspend functions run at once and
// return Unit.
package io.livekit.android.room.participant;

import android.content.Intent;

import io.livekit.android.RoomOptions;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.track.LocalScreencastVideoTrack;
import io.livekit.android.room.track.LocalTrackPublication;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.LocalVideoTrackOptions;
import io.livekit.android.room.track.Track;
import io.livekit.android.room.track.TrackPublication;
import io.livekit.android.room.track.VideoCaptureParameter;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import livekit.LivekitModels;
import livekit.server.RoomServer;

/**
 * Unlike the SDK, which sends tracks through a server, this stub copies each publish, mute and
 * unpublish straight onto every other in-process client's RemoteParticipant for this identity,
 * emits their events on the calling thread and rechecks speakers.
 */
public class LocalParticipant extends Participant {

    private final RoomOptions roomOptions;

    public LocalParticipant(Room room, RoomOptions roomOptions) {
        super(room);
        this.roomOptions = roomOptions;
    }

    /**
     * Stand-in only: who this participant is in the room it joined.
     */
    public void join(String identity, String name) {
        participantInfo = new LivekitModels.ParticipantInfo(identity);
        this.name = name;
        joinedAt = System.currentTimeMillis();
        connectionQuality = ConnectionQuality.EXCELLENT;
    }

    @Override
    public LocalTrackPublication getTrackPublication(Track.Source source) {
        return (LocalTrackPublication) super.getTrackPublication(source);
    }

    public Object setMicrophoneEnabled(boolean enabled, Continuation<? super Unit> continuation) {
        setTrackEnabled(Track.Source.MICROPHONE, enabled);
        return Unit.INSTANCE;
    }

    public Object setCameraEnabled(boolean enabled, Continuation<? super Unit> continuation) {
        setTrackEnabled(Track.Source.CAMERA, enabled);
        return Unit.INSTANCE;
    }

    /**
     * Only stops screen share: the plug-in starts it with createScreencastTrack and
     * publishVideoTrack.
     */
    public Object setScreenShareEnabled(boolean enabled, Intent mediaProjectionPermissionResultData, Continuation<? super Unit> continuation) {
        if (!enabled && publications.containsKey(Track.Source.SCREEN_SHARE)) {
            unpublish(Track.Source.SCREEN_SHARE);
        }
        return Unit.INSTANCE;
    }

    public LocalScreencastVideoTrack createScreencastTrack(String name, Intent mediaProjectionPermissionResultData, LocalVideoTrackOptions options, Object videoProcessor) {
        // The name, Intent and processor are ignored, so no MediaProjection capture starts; the
        // SDK needs that Intent to capture the screen.
        return new LocalScreencastVideoTrack(options);
    }

    public Object publishVideoTrack(LocalVideoTrack track, VideoTrackPublishOptions options, Object publishListener, Continuation<? super Unit> continuation) {
        // Only the options' source is read; encoding settings and the listener are ignored and no
        // media is sent.
        publish(track, options.source);
        return Unit.INSTANCE;
    }

    private void setTrackEnabled(Track.Source source, boolean enabled) {
        TrackPublication publication = publications.get(source);
        if (publication == null) {
            if (enabled) {
                publish(source == Track.Source.CAMERA ? new LocalVideoTrack(roomOptions.getVideoTrackCaptureDefaults()) : new Track(Track.Kind.AUDIO), source);
            }
        } else if (publication.isMuted() == enabled) {
            setMuted(publication, !enabled);
        }
    }

    private void publish(Track track, Track.Source source) {
        Track.Dimensions dimensions = null;
        if (track instanceof LocalVideoTrack) {
            VideoCaptureParameter capture = ((LocalVideoTrack) track).getOptions().getCaptureParams();
            dimensions = new Track.Dimensions(capture.getWidth(), capture.getHeight());
        }
        LocalTrackPublication publication = new LocalTrackPublication(track, source, dimensions);
        publications.put(source, publication);
        room.emit(new RoomEvent.TrackPublished(room, this, publication));
        for (RemoteParticipant mirror : mirrors()) {
            mirror.room.emit(new RoomEvent.TrackSubscribed(mirror.room, mirror, mirror.subscribe(publication)));
        }
        room.updateSpeakers();
    }

    private void setMuted(TrackPublication publication, boolean muted) {
        publication.setMuted(muted);
        room.emit(muted ? new RoomEvent.TrackMuted(room, this, publication) : new RoomEvent.TrackUnmuted(room, this, publication));
        for (RemoteParticipant mirror : mirrors()) {
            TrackPublication copy = mirror.publications.get(publication.getSource());
            copy.setMuted(muted);
            mirror.room.emit(muted ? new RoomEvent.TrackMuted(mirror.room, mirror, copy) : new RoomEvent.TrackUnmuted(mirror.room, mirror, copy));
        }
        room.updateSpeakers();
    }

    private void unpublish(Track.Source source) {
        TrackPublication publication = publications.remove(source);
        room.emit(new RoomEvent.TrackUnpublished(room, this, publication));
        for (RemoteParticipant mirror : mirrors()) {
            mirror.room.emit(new RoomEvent.TrackUnsubscribed(mirror.room, mirror, mirror.publications.remove(source)));
        }
        room.updateSpeakers();
    }

    /**
     * This participant as the other clients in the room see it (none before connecting).
     */
    private List<RemoteParticipant> mirrors() {
        List<RemoteParticipant> mirrors = new ArrayList<>();
        for (Room other : RoomServer.clients(room.getName())) {
            RemoteParticipant mirror = other.getRemoteParticipants().get(participantInfo.getIdentity());
            if (mirror != null) {
                mirrors.add(mirror);
            }
        }
        return mirrors;
    }
}
