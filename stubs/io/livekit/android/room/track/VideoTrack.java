// Stand-in for the LiveKit Android SDK (not served here): a video track; it keeps the renderers it feeds.
package io.livekit.android.room.track;

import java.util.LinkedHashSet;
import java.util.Set;

import livekit.org.webrtc.VideoSink;

public class VideoTrack extends Track {

    private final Set<VideoSink> renderers = new LinkedHashSet<>();

    public VideoTrack() {
        super(Kind.VIDEO);
    }

    /**
     * Records only; no frame is ever sent.
     */
    public void addRenderer(VideoSink renderer) {
        renderers.add(renderer);
    }

    public void removeRenderer(VideoSink renderer) {
        renderers.remove(renderer);
    }

    /**
     * Stand-in only: the renderers added and not removed.
     */
    public Set<VideoSink> getRenderers() {
        return renderers;
    }
}
