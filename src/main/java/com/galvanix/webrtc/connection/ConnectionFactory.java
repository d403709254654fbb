package com.galvanix.webrtc.connection;

import android.content.Context;

import com.galvanix.webrtc.app.AppConfig;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import livekit.org.webrtc.AudioSource;
import livekit.org.webrtc.AudioTrack;
import livekit.org.webrtc.DefaultVideoDecoderFactory;
import livekit.org.webrtc.DefaultVideoEncoderFactory;
import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.MediaConstraints;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.VideoSource;
import livekit.org.webrtc.VideoTrack;

/**
 * One PeerConnectionFactory and one EGL context for the whole process; call connections, local
 * tracks and renderers are all made from here so they share that context.
 */
public class ConnectionFactory {

    /**
     * Stream ids given to addTrack, so the peer receives audio and video as one stream.
     */
    public static final List<String> MEDIA_STREAM_LABELS = Collections.singletonList("local_stream");

    /**
     * Offers and answers always ask to receive both audio and video.
     */
    public static final MediaConstraints SDP_MEDIA_CONSTRAINTS = new MediaConstraints();

    static {
        // Mandatory, so an offer made without a local track of a kind still asks the peer for that
        // kind of media.
        SDP_MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true"));
        SDP_MEDIA_CONSTRAINTS.mandatory.add(new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true"));
    }

    /**
     * Made once by getInstance, which is synchronized, so threads that race to it share one
     * factory.
     */
    private static ConnectionFactory connectionFactory;

    /**
     * Created with the factory and never released, so it lasts as long as the process.
     */
    private final EglBase eglBase = EglBase.create();
    private final PeerConnectionFactory peerConnectionFactory;

    private ConnectionFactory(Context context) {
        // Takes the application context, so an Activity passed to getInstance is not kept.
        // initialize must run before the factory builder.
        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext()).createInitializationOptions());

        // Encoder and decoder share the renderers' EGL context.
        peerConnectionFactory = PeerConnectionFactory.builder()
                .setVideoEncoderFactory(new DefaultVideoEncoderFactory(eglBase.getEglBaseContext(), true, true))
                .setVideoDecoderFactory(new DefaultVideoDecoderFactory(eglBase.getEglBaseContext()))
                .createPeerConnectionFactory();
    }

    /**
     * Only the first caller's context is used; contexts given later are ignored.
     */
    public static synchronized ConnectionFactory getInstance(Context context) {
        if (connectionFactory == null) {
            connectionFactory = new ConnectionFactory(context);
        }
        return connectionFactory;
    }

    /**
     * Uses the ICE servers given in setupAppConfig.
     */
    public PeerConnection createConnection(PeerConnection.Observer observer) {
        // The list is read on each call, so a connection made before setupAppConfig gets whatever
        // AppConfig held at that moment.
        PeerConnection.RTCConfiguration configuration = new PeerConnection.RTCConfiguration(AppConfig.ICE_SERVER_LIST);
        return peerConnectionFactory.createPeerConnection(configuration, observer);
    }

    public AudioSource createAudioSource() {
        return peerConnectionFactory.createAudioSource(new MediaConstraints());
    }

    public AudioTrack createAudioTrack(AudioSource audioSource) {
        // A random id per track keeps the tracks on one connection distinct.
        return peerConnectionFactory.createAudioTrack(UUID.randomUUID().toString(), audioSource);
    }

    /**
     * true for screen capture, so the source is handled as screen content rather than camera
     * frames.
     */
    public VideoSource createVideoSource(boolean isScreencast) {
        return peerConnectionFactory.createVideoSource(isScreencast);
    }

    public VideoTrack createVideoTrack(VideoSource videoSource) {
        return peerConnectionFactory.createVideoTrack(UUID.randomUUID().toString(), videoSource);
    }

    public EglBase.Context getEglBaseContext() {
        return eglBase.getEglBaseContext();
    }
}
