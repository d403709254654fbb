// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): a video source, no frames.
package livekit.org.webrtc;

public class VideoSource {

    private final CapturerObserver capturerObserver = new CapturerObserver() {
    };

    VideoSource() {
    }

    public CapturerObserver getCapturerObserver() {
        return capturerObserver;
    }

    public void dispose() {
    }
}
