// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): renderer scaling types and the renderer event listener type.
package livekit.org.webrtc;

public class RendererCommon {

    public interface RendererEvents {
    }

    public enum ScalingType {
        SCALE_ASPECT_FILL,
        SCALE_ASPECT_BALANCED
    }
}
