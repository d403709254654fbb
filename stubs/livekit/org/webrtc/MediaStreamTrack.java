// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): base of audio and video tracks; keeps id, kind and the enabled flag.
package livekit.org.webrtc;

public class MediaStreamTrack {

    private final String id;
    private final String kind;
    private boolean enabled = true;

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
        enabled = enable;
        return true;
    }

    public void dispose() {
    }
}
