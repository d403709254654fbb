// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): switches for the software echo canceller and noise suppressor.
package livekit.org.webrtc.voiceengine;

public class WebRtcAudioUtils {

    private static boolean useWebRtcBasedAcousticEchoCanceler;
    private static boolean useWebRtcBasedNoiseSuppressor;

    public static void setWebRtcBasedAcousticEchoCanceler(boolean enable) {
        useWebRtcBasedAcousticEchoCanceler = enable;
    }

    public static void setWebRtcBasedNoiseSuppressor(boolean enable) {
        useWebRtcBasedNoiseSuppressor = enable;
    }
}
