// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): key/value constraints for offers, answers and sources (not kept: nothing here reads them).
package livekit.org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {

        public KeyValuePair(String key, String value) {
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
