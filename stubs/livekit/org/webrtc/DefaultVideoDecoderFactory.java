// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the default decoder factory, no codecs.
package livekit.org.webrtc;

public class DefaultVideoDecoderFactory implements VideoDecoderFactory {

    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
