// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): an audio source, no capture.
package livekit.org.webrtc;

public class AudioSource {

    AudioSource() {
    }
}
