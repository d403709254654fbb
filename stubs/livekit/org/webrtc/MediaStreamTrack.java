// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): base of audio and video tracks; keeps id and kind (enabling does nothing: no media flows).
package livekit.org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private final String kind;

    MediaStreamTrack(String id, String kind) {
        this.id = id;
        this.kind = kind;
    }

    String id() {
        return id;
    }

    String kind() {
        return kind;
    }

    public boolean setEnabled(boolean enable) {
        return true;
    }

    public void dispose() {
    }
}
