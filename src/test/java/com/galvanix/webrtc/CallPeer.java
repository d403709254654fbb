/*
 * Plays the friend's side of a one-to-one call with a second peer connection from
 * ConnectionFactory.getInstance. SDP travels as plain strings that the tests copy between the
 * host's pushes and IM messages. The caller side calls offer() and later accept() with the host's
 * answer; the callee side calls answer() with the host's offer. Each created description comes
 * back through onCreateSuccess, which stores it and applies it locally. onAddStream records the
 * stream the host sends, so the tests can prove media was negotiated.
 */
package com.galvanix.webrtc;

import android.content.Context;

import com.galvanix.webrtc.connection.ConnectionFactory;

import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.MediaStream;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.SdpObserver;
import livekit.org.webrtc.SessionDescription;

/**
 * The friend's device in a call: a second stand-in peer connection fed from the server's outbox.
 */
class CallPeer implements PeerConnection.Observer, SdpObserver {

    /**
     * Created with this object as observer, so stream and ICE callbacks for the friend's side land
     * in the methods below.
     */
    final PeerConnection connection;
    /**
     * The description last created by createOffer or createAnswer, set in onCreateSuccess.
     */
    SessionDescription local;
    /**
     * Stays null until the host's media arrives through onAddStream; tests assert it is non-null
     * once the exchange is done.
     */
    MediaStream remote;

    CallPeer(Context context, boolean video) {
        ConnectionFactory factory = ConnectionFactory.getInstance(context);
        connection = factory.createConnection(this);
        connection.addTrack(factory.createAudioTrack(factory.createAudioSource()), ConnectionFactory.MEDIA_STREAM_LABELS);
        // Only a video peer adds a video track, so only then do its own offer and its sending
        // direction carry video.
        if (video) {
            connection.addTrack(factory.createVideoTrack(factory.createVideoSource(false)), ConnectionFactory.MEDIA_STREAM_LABELS);
        }
    }

    /**
     * Reads local right after createOffer, so it needs onCreateSuccess to have run before
     * createOffer returns; otherwise it returns null or an earlier description.
     */
    String offer() {
        connection.createOffer(this, ConnectionFactory.SDP_MEDIA_CONSTRAINTS);
        return local.description;
    }

    /**
     * The host's offer must be the remote description before createAnswer, since an answer is
     * built against it.
     */
    String answer(String offer) {
        connection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.OFFER, offer));
        connection.createAnswer(this, ConnectionFactory.SDP_MEDIA_CONSTRAINTS);
        return local.description;
    }

    /**
     * Completes the exchange started by offer(); after this the host's stream can reach
     * onAddStream.
     */
    void accept(String answer) {
        connection.setRemoteDescription(this, new SessionDescription(SessionDescription.Type.ANSWER, answer));
    }

    @Override
    public void onCreateSuccess(SessionDescription description) {
        // Storing and applying here means offer() and answer() need no separate
        // setLocalDescription step.
        local = description;
        connection.setLocalDescription(this, description);
    }

    @Override
    public void onAddStream(MediaStream stream) {
        remote = stream;
    }

    @Override
    public void onSetSuccess() {
    }

    @Override
    public void onCreateFailure(String error) {
        // Throwing turns a rejected or malformed SDP into a failing test at the point it happens,
        // as does onSetFailure below.
        throw new IllegalStateException(error);
    }

    @Override
    public void onSetFailure(String error) {
        throw new IllegalStateException(error);
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState state) {
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState state) {
    }

    @Override
    public void onIceConnectionReceivingChange(boolean receiving) {
    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState state) {
    }

    @Override
    public void onIceCandidate(IceCandidate candidate) {
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] candidates) {
    }

    @Override
    public void onRemoveStream(MediaStream stream) {
    }

    @Override
    public void onDataChannel(DataChannel channel) {
    }

    @Override
    public void onRenegotiationNeeded() {
    }
}
