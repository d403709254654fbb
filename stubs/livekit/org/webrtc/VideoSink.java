// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): a renderer that a video track feeds.
package livekit.org.webrtc;

public interface VideoSink {
}
