// Stand-in for the LiveKit Android SDK (not served here): engine overrides. Nothing to override in-process, so they are
// not kept.
package io.livekit.android;

import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.PeerConnectionFactory;

public class LiveKitOverrides {

    public LiveKitOverrides(Object okHttpClient, Object videoEncoderFactory, Object videoDecoderFactory,
                            Object audioOptions, EglBase eglBase, PeerConnectionFactory.Options peerConnectionFactoryOptions) {
    }
}
