// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the sink a capturer would hand its frames to.
package livekit.org.webrtc;

public interface CapturerObserver {
}
