// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the default encoder factory, no codecs.
package livekit.org.webrtc;

public class DefaultVideoEncoderFactory implements VideoEncoderFactory {

    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
