// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): decoder factory type, no codecs.
package livekit.org.webrtc;

public interface VideoDecoderFactory {
}
