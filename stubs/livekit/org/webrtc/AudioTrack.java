// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): an audio track, no sound.
package livekit.org.webrtc;

public class AudioTrack extends MediaStreamTrack {

    AudioTrack(String id) {
        super(id, "audio");
    }
}
