/*
 * Wraps one LiveKit Room for a call. It creates the room from shared options and subscribes to its
 * event stream in the constructor. Every event is re-posted to the main thread, where it is fanned
 * out by type to two listener lists. Callers connect with a token, switch camera, microphone and
 * screen share through the local participant, and query participants and timings. Join time,
 * connect time and the uid-to-name map belong to each instance, but both listener lists are
 * static, so they are shared by every instance until a release clears them.
 */
package com.galvanix.webrtc.room;

import android.content.Intent;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.listener.OnLivekitRoomEventListener;
import com.galvanix.webrtc.listener.OnRoomParticipantEventListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.ThreadHandler;

import io.livekit.android.ConnectOptions;
import io.livekit.android.LiveKit;
import io.livekit.android.events.RoomEvent;
import io.livekit.android.room.Room;
import io.livekit.android.room.participant.LocalParticipant;
import io.livekit.android.room.participant.VideoTrackPublishOptions;
import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalScreencastVideoTrack;
import io.livekit.android.room.track.LocalTrackPublication;
import io.livekit.android.room.track.LocalVideoTrack;
import io.livekit.android.room.track.Track;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * 实时视频通话
 */
public class LivekitRoomCompat {

    /**
     * Field initializers, including room, run before this body even though they are declared
     * below, so room already exists when its events are subscribed here.
     */
    public LivekitRoomCompat() {
        room.getEvents().getEvents().collect((event, continuation) -> {
            // Events that arrive after release are ignored rather than forwarded to listeners.
            if (isDestroyed) {
                return true;
            }
            //将所有事调到主线程做
            ThreadHandler.postMainThread(() -> onMainThreadRoomEvent(event));
            return true;
        }, LivekitRoomConfig.CONTINUATION);
        // Taken once here, so every media call below acts on this room's local participant.
        localParticipant = room.getLocalParticipant();
    }

    /**
     * Static lists: a listener added through any instance hears events from every instance.
     * Copy-on-write allows listeners to be added or cleared while a forEach is running.
     */
    private final static List<OnLivekitRoomEventListener> roomEventListeners = new CopyOnWriteArrayList<>();
    private final static List<OnRoomParticipantEventListener> memberEventListeners = new CopyOnWriteArrayList<>();
    private String token;
    /**
     * Caller-supplied join time, replayed by reconnect and returned by getJoinedAt. It stays null
     * until connect is called.
     */
    private Long connectingAt;
    /**
     * Set on each Connected event and null before the first one. It is the starting point for
     * getDuration.
     */
    private Long connectedAt;
    /**
     * Starts empty, and addJoinedMember(Map) can replace it with the caller's own map.
     */
    private Map<Long, String> joinedMember = new HashMap<>();

    private boolean isDestroyed = false;


    private final Room room = LiveKit.INSTANCE.create(AppConfig.APPLICATION, LivekitRoomConfig.ROOM_OPTIONS, LivekitRoomConfig.LIVEKIT_OVERRIDES);

    private final LocalParticipant localParticipant;


    /**
     * Uses separate instanceof checks rather than else-if, so each event runs through every
     * matching branch. Each branch calls the matching callback on every registered listener in
     * registration order.
     */
    private void onMainThreadRoomEvent(RoomEvent event) {
        if (event instanceof RoomEvent.Connected) {
            connectedAt = System.currentTimeMillis();
            roomEventListeners.forEach(o -> o.onRoomConnectedEvent((RoomEvent.Connected) event));
        }

        if (event instanceof RoomEvent.DataReceived) {
            roomEventListeners.forEach(o -> o.onRoomDataReceivedEvent((RoomEvent.DataReceived) event));
        }

        if (event instanceof RoomEvent.FailedToConnect) {
            roomEventListeners.forEach(o -> o.onRoomConnectFailedEvent((RoomEvent.FailedToConnect) event));
        }

        if (event instanceof RoomEvent.Reconnecting) {
            roomEventListeners.forEach(o -> o.onRoomReconnectingEvent((RoomEvent.Reconnecting) event));
        }

        if (event instanceof RoomEvent.Reconnected) {
            roomEventListeners.forEach(o -> o.onRoomReconnectedEvent((RoomEvent.Reconnected) event));
        }

        if (event instanceof RoomEvent.Disconnected) {
            roomEventListeners.forEach(o -> o.onRoomDisconnectedEvent((RoomEvent.Disconnected) event));
        }


        if (event instanceof RoomEvent.ActiveSpeakersChanged) {
            roomEventListeners.forEach(o -> o.onRoomSpeakersChangedEvent((RoomEvent.ActiveSpeakersChanged) event));
        }

        if (event instanceof RoomEvent.RoomMetadataChanged) {
            roomEventListeners.forEach(o -> o.onRoomMetadataEvent((RoomEvent.RoomMetadataChanged) event));
        }

        // The join sound plays first. Then member listeners are told before room listeners, and
        // the disconnect branch below follows the same order.
        if (event instanceof RoomEvent.ParticipantConnected) {
            AppTools.play(R.raw.meeting_other_joined);
            memberEventListeners.forEach(o -> o.onParticipantConnectedEvent((RoomEvent.ParticipantConnected) event));
            roomEventListeners.forEach(o -> o.onRoomMemberConnectedEvent((RoomEvent.ParticipantConnected) event));
        }

        if (event instanceof RoomEvent.ConnectionQualityChanged) {
            memberEventListeners.forEach(o -> o.onParticipantConnectionQualityChanged((RoomEvent.ConnectionQualityChanged) event));
        }

        if (event instanceof RoomEvent.ParticipantDisconnected) {
            AppTools.play(R.raw.meeting_other_left);
            memberEventListeners.forEach(o -> o.onParticipantDisconnectedEvent((RoomEvent.ParticipantDisconnected) event));
            roomEventListeners.forEach(o -> o.onRoomMemberDisconnectedEvent((RoomEvent.ParticipantDisconnected) event));
        }

        if (event instanceof RoomEvent.TrackSubscribed) {
            memberEventListeners.forEach(o -> o.onParticipantTrackSubscribedEvent((RoomEvent.TrackSubscribed) event));
        }

        if (event instanceof RoomEvent.TrackUnsubscribed) {
            memberEventListeners.forEach(o -> o.onParticipantTrackUnsubscribedEvent((RoomEvent.TrackUnsubscribed) event));
        }


        // Mute and unmute are split by whether the track owner is the local participant, so the
        // local user's own mute goes to the local callbacks.
        if (event instanceof RoomEvent.TrackMuted) {
            RoomEvent.TrackMuted trackMuted = (RoomEvent.TrackMuted) event;
            if (trackMuted.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(o -> o.onLocalTrackMuteEvent((RoomEvent.TrackMuted) event));
            } else {
                memberEventListeners.forEach(o -> o.onParticipantTrackMuteEvent((RoomEvent.TrackMuted) event));
            }
        }


        if (event instanceof RoomEvent.TrackUnmuted) {
            RoomEvent.TrackUnmuted trackUnmuted = (RoomEvent.TrackUnmuted) event;
            if (trackUnmuted.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(o -> o.onLocalTrackUnmutedEvent((RoomEvent.TrackUnmuted) event));
            } else {
                memberEventListeners.forEach(o -> o.onParticipantTrackUnmutedEvent((RoomEvent.TrackUnmuted) event));
            }
        }


        // Only the local participant's publish and unpublish are forwarded. Remote ones reach
        // listeners through the subscribe and unsubscribe events instead.
        if (event instanceof RoomEvent.TrackPublished) {
            RoomEvent.TrackPublished trackPublished = (RoomEvent.TrackPublished) event;
            if (trackPublished.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(o -> o.onLocalTrackPublishedEvent((RoomEvent.TrackPublished) event));
            }
        }

        if (event instanceof RoomEvent.TrackUnpublished) {
            RoomEvent.TrackUnpublished trackUnpublished = (RoomEvent.TrackUnpublished) event;
            if (trackUnpublished.getParticipant() instanceof LocalParticipant) {
                memberEventListeners.forEach(o -> o.onLocalTrackUnpublishedEvent((RoomEvent.TrackUnpublished) event));
            }
        }
    }

    /**
     * Stores the token and join time before connecting so reconnect can replay them. Any exception
     * thrown by the call is ignored, so the result is seen only through the room events handled
     * above.
     */
    public void connect(long joinedAt, String token) {
        this.token = token;
        this.connectingAt = joinedAt;
        try {
            room.connect(AppConfig.LIVEKIT_URI, token, new ConnectOptions(), LivekitRoomConfig.CONTINUATION);
        } catch (Exception e) {
        }
    }

    /**
     * Precondition: connect has run before. Otherwise connectingAt is null, and unboxing it into
     * the long parameter throws NullPointerException.
     */
    public void reconnect() {
        connect(connectingAt, token);
    }

    /**
     * 摄像头开关
     *
     * @param enabled
     */
    public void setCameraEnabled(boolean enabled) {
        // Turns the camera on, then asks for the front lens. switchCamera only acts if a camera
        // publication with a local video track already exists at that moment.
        if (enabled) {
            localParticipant.setCameraEnabled(true, LivekitRoomConfig.CONTINUATION);
            switchCamera(CameraPosition.FRONT);

        } else {
            localParticipant.setCameraEnabled(false, LivekitRoomConfig.CONTINUATION);
        }
    }

    /**
     * 麦克风开关
     *
     * @param enabled
     */
    public void setMicrophoneEnabled(boolean enabled) {
        localParticipant.setMicrophoneEnabled(enabled, LivekitRoomConfig.CONTINUATION);
    }

    /**
     * 开启发送屏幕
     *
     * @param intent
     */
    public void setScreenShareEnable(Intent intent) {
        // The intent is the screen-capture permission result handed to LiveKit. The track is
        // published under the SCREEN_SHARE source using the shared H1080 publish defaults, and
        // capture starts only after publish has been requested.
        LocalScreencastVideoTrack videoTrack = localParticipant.createScreencastTrack("", intent, LivekitRoomConfig.SCREENCAST_VIDEO_OPTIONS, null);
        localParticipant.publishVideoTrack(videoTrack, new VideoTrackPublishOptions(null, LivekitRoomConfig.VIDEO_PUBLISH_DEFAULTS, Track.Source.SCREEN_SHARE, null), null, LivekitRoomConfig.CONTINUATION);
        videoTrack.startCapture();
    }

    /**
     * 停止发送屏幕
     */
    public void setScreenShareStop() {
        // The call needs an Intent argument, and an empty one is passed because sharing is being
        // turned off.
        localParticipant.setScreenShareEnabled(false, new Intent(), LivekitRoomConfig.CONTINUATION);
    }

    /**
     * 切换摄像头
     *
     * @param position
     */
    public void switchCamera(CameraPosition position) {
        // Does nothing when the camera is not published or its track is not a LocalVideoTrack.
        LocalTrackPublication trackPublication = localParticipant.getTrackPublication(Track.Source.CAMERA);
        if (trackPublication != null && trackPublication.getTrack() instanceof LocalVideoTrack) {
            ((LocalVideoTrack) trackPublication.getTrack()).switchCamera("camera", position);
        }
    }

    /**
     * 销毁
     */
    public void release() {
        // The flag is set first so events arriving during teardown are dropped. Clearing the
        // static lists also removes listeners that were registered through other instances.
        isDestroyed = true;
        roomEventListeners.clear();
        memberEventListeners.clear();
        room.disconnect();
        room.release();
    }

    public void addRoomEventListener(OnLivekitRoomEventListener listener) {
        roomEventListeners.add(listener);
    }

    public void addParticipantEventListener(OnRoomParticipantEventListener listener) {
        memberEventListeners.add(listener);
    }

    /**
     * 远端成员数加上自己
     *
     * @return
     */
    public int getMemberCount() {
        // Adds one for the local user: three remote participants give 4.
        return room.getRemoteParticipants().size() + 1;
    }

    /**
     * Finds the first remote participant whose identity equals uid. If none matches, getName
     * receives null and returns null.
     */
    public String getUserName(String uid) {
        return ParticipantCompat.getName(room.getRemoteParticipants()
                .values().stream()
                .filter(o -> Objects.equals(uid, ParticipantCompat.getUid(o)))
                .findFirst()
                .orElse(null));
    }

    /**
     * Skips identities that AppTools.isLong rejects: identities "42" and "guest" give [42]. The
     * order follows the remote participants map.
     */
    public List<Long> getUidList() {
        return room.getRemoteParticipants()
                .values().stream()
                .filter(participant -> AppTools.isLong(ParticipantCompat.getUid(participant)))
                .map(o -> Long.parseLong(ParticipantCompat.getUid(o)))
                .collect(Collectors.toList());
    }

    public Room.State getState() {
        return room.getState();
    }

    /**
     * Returns the live map itself, so changes the caller makes show up here.
     */
    public Map<Long, String> getJoinedMember() {
        return joinedMember;
    }

    /**
     * Despite its name, this replaces the whole map, and later single additions go into the
     * caller's map.
     */
    public void addJoinedMember(Map<Long, String> joinedMember) {
        this.joinedMember = joinedMember;
    }

    public void addJoinedMember(Long uid, String name) {
        joinedMember.put(uid, name);
    }

    /**
     * Returns the caller-supplied join time, not the moment of connection.
     */
    public Long getJoinedAt() {
        return connectingAt;
    }

    /**
     * Milliseconds since the latest Connected event, or null before one arrives. For example,
     * connected at 1000 and now 61000 gives 60000. Reconnected events do not reset it.
     */
    public Long getDuration() {
        return connectedAt == null ? null : System.currentTimeMillis() - connectedAt;
    }
}
