// Stand-in for the LiveKit Android SDK (not served here): video codecs.
package io.livekit.android.room.track;

public enum VideoCodec {
    /**
     * Only VP8 here; the SDK lists more.
     */
    VP8("vp8");

    private final String codecName;

    VideoCodec(String codecName) {
        this.codecName = codecName;
    }

    public String getCodecName() {
        return codecName;
    }
}
