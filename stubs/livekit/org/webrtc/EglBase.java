// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): an EGL context holder, no GL work.
package livekit.org.webrtc;

public class EglBase {

    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
