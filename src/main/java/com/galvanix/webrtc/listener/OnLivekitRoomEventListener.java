/*
 * Gives each room-level LiveKit RoomEvent subtype its own typed method. The events are connect
 * failure, connect, disconnect, participants joining or leaving, metadata changes, data messages,
 * reconnecting, reconnected and active-speaker changes. An implementer receives the concrete event
 * class and never has to cast a RoomEvent.
 */
package com.galvanix.webrtc.listener;

import io.livekit.android.events.RoomEvent;

public interface OnLivekitRoomEventListener {

    void onRoomConnectFailedEvent(RoomEvent.FailedToConnect event);

    void onRoomConnectedEvent(RoomEvent.Connected event);

    void onRoomDisconnectedEvent(RoomEvent.Disconnected event);

    void onRoomMemberConnectedEvent(RoomEvent.ParticipantConnected event);

    void onRoomMemberDisconnectedEvent(RoomEvent.ParticipantDisconnected event);

    void onRoomMetadataEvent(RoomEvent.RoomMetadataChanged event);

    void onRoomDataReceivedEvent(RoomEvent.DataReceived event);

    void onRoomReconnectingEvent(RoomEvent.Reconnecting event);

    void onRoomReconnectedEvent(RoomEvent.Reconnected event);

    void onRoomSpeakersChangedEvent(RoomEvent.ActiveSpeakersChanged event);

}
