// Stand-in for the LiveKit Android SDK (not served here): the protocol models; only a
// participant's identity is read.
package livekit;

public final class LivekitModels {

    private LivekitModels() {
    }

    public static final class ParticipantInfo {
        private final String identity;

        public ParticipantInfo(String identity) {
            this.identity = identity;
        }

        public String getIdentity() {
            return identity;
        }
    }
}
