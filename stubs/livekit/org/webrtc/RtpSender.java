// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): the sender of one track added to a connection.
package livekit.org.webrtc;

import java.util.List;

public class RtpSender {

    final MediaStreamTrack track;
    final List<String> streamIds;

    RtpSender(MediaStreamTrack track, List<String> streamIds) {
        this.track = track;
        this.streamIds = streamIds;
    }
}
