// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): receiver type (parameter type only here).
package livekit.org.webrtc;

public class RtpReceiver {
}
