// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): a frame source; implementations keep state, capture nothing.
package livekit.org.webrtc;

import android.content.Context;

public interface VideoCapturer {

    void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver);

    void startCapture(int width, int height, int framerate);

    void stopCapture() throws InterruptedException;

    void dispose();

    boolean isScreencast();
}
