// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the capture texture helper, no GL thread; keeps whether it was disposed.
package livekit.org.webrtc;

public class SurfaceTextureHelper {

    boolean disposed;

    public static SurfaceTextureHelper create(String threadName, EglBase.Context sharedContext) {
        return new SurfaceTextureHelper();
    }

    public void dispose() {
        disposed = true;
    }
}
