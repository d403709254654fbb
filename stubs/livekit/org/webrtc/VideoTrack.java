// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): a video track that keeps the sinks it feeds, no frames.
package livekit.org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class VideoTrack extends MediaStreamTrack {

    private final List<VideoSink> sinks = new ArrayList<>();

    VideoTrack(String id) {
        super(id, "video");
    }

    public void addSink(VideoSink sink) {
        if (!sinks.contains(sink)) {
            sinks.add(sink);
        }
    }

    public void removeSink(VideoSink sink) {
        sinks.remove(sink);
    }

    /**
     * Stand-in only (not in the engine's API): the sinks this track feeds now, for tests.
     */
    public List<VideoSink> getSinks() {
        return new ArrayList<>(sinks);
    }

    @Override
    public void dispose() {
        // A disposed track feeds nothing any more.
        sinks.clear();
    }
}
