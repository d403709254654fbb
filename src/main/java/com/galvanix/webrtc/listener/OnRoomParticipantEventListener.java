/*
 * Gives each track-level LiveKit RoomEvent its own typed method. The Participant-named methods
 * cover track mute and unmute, subscribe and unsubscribe, joining, leaving and connection quality.
 * The Local-named methods cover mute and unmute plus publish and unpublish.
 */
package com.galvanix.webrtc.listener;

import io.livekit.android.events.RoomEvent;

public interface OnRoomParticipantEventListener {

    void onParticipantTrackMuteEvent(RoomEvent.TrackMuted event);

    void onParticipantTrackUnmutedEvent(RoomEvent.TrackUnmuted event);

    void onParticipantTrackSubscribedEvent(RoomEvent.TrackSubscribed event);

    void onParticipantTrackUnsubscribedEvent(RoomEvent.TrackUnsubscribed event);

    void onParticipantConnectedEvent(RoomEvent.ParticipantConnected event);

    void onParticipantDisconnectedEvent(RoomEvent.ParticipantDisconnected event);

    void onParticipantConnectionQualityChanged(RoomEvent.ConnectionQualityChanged event);


    /**
     * TrackMuted and TrackUnmuted also appear in the participant methods above, so the event type
     * alone does not decide which method is called; the dispatcher must choose.
     */
    void onLocalTrackMuteEvent(RoomEvent.TrackMuted event);

    void onLocalTrackUnmutedEvent(RoomEvent.TrackUnmuted event);

    void onLocalTrackPublishedEvent(RoomEvent.TrackPublished event);

    void onLocalTrackUnpublishedEvent(RoomEvent.TrackUnpublished event);

}
