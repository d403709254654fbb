// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the old camera API enumerator; reports a back and a front camera.
package livekit.org.webrtc;

public class Camera1Enumerator implements CameraEnumerator {

    private static final String BACK = "Camera 0, Facing back, Orientation 90";
    private static final String FRONT = "Camera 1, Facing front, Orientation 270";

    public Camera1Enumerator(boolean captureToTexture) {
    }

    @Override
    public String[] getDeviceNames() {
        return new String[]{BACK, FRONT};
    }

    @Override
    public boolean isFrontFacing(String deviceName) {
        return FRONT.equals(deviceName);
    }

    @Override
    public boolean isBackFacing(String deviceName) {
        return BACK.equals(deviceName);
    }

    @Override
    public CameraVideoCapturer createCapturer(String deviceName, CameraVideoCapturer.CameraEventsHandler eventsHandler) {
        // The events handler is never called here.
        return new CameraCapturer(deviceName);
    }
}
