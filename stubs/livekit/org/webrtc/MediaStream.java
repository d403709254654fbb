// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the remote video tracks of one stream.
package livekit.org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {

    public final List<VideoTrack> videoTracks = new ArrayList<>();

    MediaStream() {
    }
}
