// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the capture texture helper, no GL thread.
package livekit.org.webrtc;

public class SurfaceTextureHelper {

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }
}
