// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the camera2 API enumerator; reports a back ("0") and a front ("1") camera.
package livekit.org.webrtc;

import android.content.Context;

public class Camera2Enumerator implements CameraEnumerator {

    private static final String BACK = "0";
    private static final String FRONT = "1";

    public Camera2Enumerator(Context context) {
    }

    public static boolean isSupported(Context context) {
        // The stand-in device has full camera2 support.
        return true;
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
