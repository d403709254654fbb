// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): results of creating and setting session descriptions.
package livekit.org.webrtc;

public interface SdpObserver {

    void onCreateSuccess(SessionDescription sdp);

    void onSetSuccess();

    void onCreateFailure(String error);

    void onSetFailure(String error);
}
