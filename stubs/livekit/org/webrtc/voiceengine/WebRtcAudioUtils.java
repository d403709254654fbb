// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): switches for the software echo canceller and noise suppressor (no sound here: they do nothing).
package livekit.org.webrtc.voiceengine;

public class WebRtcAudioUtils {

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
    }
}
