// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): an offer or answer SDP text.
package livekit.org.webrtc;

public class SessionDescription {

    public enum Type {
        OFFER,
        ANSWER
    }

    public final Type type;
    public final String description;

    public SessionDescription(Type type, String description) {
        this.type = type;
        this.description = description;
    }
}
