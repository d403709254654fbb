// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code):
// a connection that keeps its configuration, builds offer/answer SDP text from the tracks added,
// keeps both descriptions, reports one loopback host candidate and, once both descriptions are
// set, CONNECTED and the remote stream. Observers are called synchronously on the calling thread.
// No media flows.
package livekit.org.webrtc;

import java.util.ArrayList;
import java.util.List;

/**
 * Models the offer/answer checks and a single connect with plain fields, and cuts the state enums
 * down: IceConnectionState has only CONNECTED and FAILED, where the engine also has NEW, CHECKING,
 * COMPLETED, DISCONNECTED and CLOSED, and the empty IceGatheringState and SignalingState mean
 * onIceGatheringChange and onSignalingChange are never called here.
 */
public class PeerConnection {

    public enum IceConnectionState {
        CONNECTED,
        FAILED
    }

    public enum IceGatheringState {
    }

    public enum SignalingState {
    }

    public interface Observer {

        void onSignalingChange(SignalingState newState);

        void onIceConnectionChange(IceConnectionState newState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState newState);

        void onIceCandidate(IceCandidate candidate);

        void onIceCandidatesRemoved(IceCandidate[] candidates);

        void onAddStream(MediaStream stream);

        void onRemoveStream(MediaStream stream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        default void onAddTrack(RtpReceiver receiver, MediaStream[] mediaStreams) {
        }
    }

    public static class IceServer {

        public final List<String> urls;
        public final String username;
        public final String password;

        private IceServer(List<String> urls, String username, String password) {
            this.urls = urls;
            this.username = username;
            this.password = password;
        }

        public static Builder builder(String uri) {
            return new Builder(uri);
        }

        public static class Builder {
            private final List<String> urls = new ArrayList<>();
            private String username = "";
            private String password = "";

            private Builder(String uri) {
                urls.add(uri);
            }

            public Builder setUsername(String username) {
                this.username = username;
                return this;
            }

            public Builder setPassword(String password) {
                this.password = password;
                return this;
            }

            public IceServer createIceServer() {
                return new IceServer(urls, username, password);
            }
        }
    }

    /**
     * Holds only the ICE server list; the engine's configuration has many more fields, such as SDP
     * semantics and bundle policy, which code built against this stub cannot set.
     */
    public static class RTCConfiguration {

        public List<IceServer> iceServers;

        public RTCConfiguration(List<IceServer> iceServers) {
            this.iceServers = iceServers;
        }
    }

    // Each connection gets its own loopback port for its host candidate.
    private static int nextPort = 50000;

    // The ICE servers it was made with (the tests read it).
    final RTCConfiguration configuration;
    private final Observer observer;
    private final List<RtpSender> senders = new ArrayList<>();
    private final int port = nextPort++;
    private final long sessionId = System.currentTimeMillis();
    private SessionDescription localDescription;
    private SessionDescription remoteDescription;
    private boolean connected;
    private boolean closed;

    PeerConnection(RTCConfiguration configuration, Observer observer) {
        this.configuration = configuration;
        this.observer = observer;
    }

    public RtpSender addTrack(MediaStreamTrack track, List<String> streamIds) {
        RtpSender sender = new RtpSender(track, streamIds);
        senders.add(sender);
        return sender;
    }

    public boolean removeTrack(RtpSender sender) {
        return senders.remove(sender);
    }

    public void createOffer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed) {
            sdpObserver.onCreateFailure("PeerConnection is closed");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, createSdp()));
    }

    public void createAnswer(SdpObserver sdpObserver, MediaConstraints constraints) {
        if (closed || remoteDescription == null || remoteDescription.type != SessionDescription.Type.OFFER) {
            sdpObserver.onCreateFailure("CreateAnswer can't be called before SetRemoteDescription with an offer");
            return;
        }
        sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, createSdp()));
    }

    public void setLocalDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed || isAnswerWithoutOffer(sdp, remoteDescription)) {
            sdpObserver.onSetFailure("Failed to set local " + sdp.type + " sdp: wrong state");
            return;
        }
        localDescription = sdp;
        sdpObserver.onSetSuccess();
        observer.onIceCandidate(new IceCandidate("0", 0, "candidate:1 1 udp 2122260223 127.0.0.1 " + port + " typ host"));
        checkConnected();
    }

    public void setRemoteDescription(SdpObserver sdpObserver, SessionDescription sdp) {
        if (closed || isAnswerWithoutOffer(sdp, localDescription)) {
            sdpObserver.onSetFailure("Failed to set remote " + sdp.type + " sdp: wrong state");
            return;
        }
        remoteDescription = sdp;
        sdpObserver.onSetSuccess();
        checkConnected();
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        return !closed && remoteDescription != null;
    }

    public void close() {
        closed = true;
    }

    public void dispose() {
        close();
    }

    // An answer is only valid against an offer on the other side.
    private static boolean isAnswerWithoutOffer(SessionDescription sdp, SessionDescription other) {
        return sdp.type == SessionDescription.Type.ANSWER && (other == null || other.type != SessionDescription.Type.OFFER);
    }

    private void checkConnected() {
        if (connected || localDescription == null || remoteDescription == null) {
            return;
        }
        connected = true;
        observer.onIceConnectionChange(IceConnectionState.CONNECTED);
        observer.onAddStream(createRemoteStream(remoteDescription.description));
    }

    // One m= section per local track, in the order the tracks were added.
    private String createSdp() {
        StringBuilder sdp = new StringBuilder();
        sdp.append("v=0\r\n");
        sdp.append("o=- ").append(sessionId).append(" 2 IN IP4 127.0.0.1\r\n");
        sdp.append("s=-\r\n");
        sdp.append("t=0 0\r\n");
        for (int i = 0; i < senders.size(); i++) {
            MediaStreamTrack track = senders.get(i).track;
            boolean audio = "audio".equals(track.kind());
            sdp.append("m=").append(track.kind()).append(" 9 UDP/TLS/RTP/SAVPF ").append(audio ? 111 : 96).append("\r\n");
            sdp.append("c=IN IP4 0.0.0.0\r\n");
            sdp.append("a=mid:").append(i).append("\r\n");
            sdp.append("a=sendrecv\r\n");
            List<String> streamIds = senders.get(i).streamIds;
            if (streamIds.isEmpty()) {
                sdp.append("a=msid:- ").append(track.id()).append("\r\n");
            }
            for (String streamId : streamIds) {
                sdp.append("a=msid:").append(streamId).append(' ').append(track.id()).append("\r\n");
            }
            sdp.append(audio ? "a=rtpmap:111 opus/48000/2\r\n" : "a=rtpmap:96 VP8/90000\r\n");
        }
        return sdp.toString();
    }

    // One remote video track per m=video section of the remote SDP.
    private static MediaStream createRemoteStream(String sdp) {
        // Audio m= sections give no track here, whereas the engine's remote MediaStream also lists
        // audio tracks.
        MediaStream stream = new MediaStream();
        int index = 0;
        for (String line : sdp.split("\r?\n")) {
            if (line.startsWith("m=video")) {
                stream.videoTracks.add(new VideoTrack("remote_video_" + index++));
            }
        }
        return stream;
    }
}
