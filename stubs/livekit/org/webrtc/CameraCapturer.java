// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the capturer the camera enumerators create; keeps the camera name, whether it captures and its texture helper.
package livekit.org.webrtc;

import android.content.Context;

class CameraCapturer implements CameraVideoCapturer {

    String cameraName;
    boolean capturing;
    SurfaceTextureHelper surfaceTextureHelper;

    CameraCapturer(String cameraName) {
        this.cameraName = cameraName;
    }

    @Override
    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
    }

    @Override
    public void startCapture(int width, int height, int framerate) {
        capturing = true;
    }

    @Override
    public void stopCapture() {
        capturing = false;
    }

    @Override
    public void dispose() {
        capturing = false;
    }

    @Override
    public boolean isScreencast() {
        return false;
    }

    @Override
    public void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName) {
        // The switch handler is never notified, unlike WebRTC's capturer.
        this.cameraName = cameraName;
    }
}
