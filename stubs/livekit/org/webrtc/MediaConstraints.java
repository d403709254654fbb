// Stand-in for the WebRTC engine (livekit.org.webrtc; the served build is native Android code): key/value constraints for offers, answers and sources.
package livekit.org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaConstraints {

    public static class KeyValuePair {
        private final String key;
        private final String value;

        public KeyValuePair(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    public final List<KeyValuePair> mandatory = new ArrayList<>();
}
