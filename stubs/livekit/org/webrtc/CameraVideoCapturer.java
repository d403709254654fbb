// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): a camera capturer that can switch cameras.
package livekit.org.webrtc;

public interface CameraVideoCapturer extends VideoCapturer {

    interface CameraEventsHandler {
    }

    interface CameraSwitchHandler {
    }

    void switchCamera(CameraSwitchHandler switchEventsHandler, String cameraName);
}
