// Stand-in for the LiveKit Android SDK (not served here): a media track (no media here).
package io.livekit.android.room.track;

public class Track {

    public enum Kind {
        AUDIO,
        VIDEO
    }

    public enum Source {
        CAMERA,
        MICROPHONE,
        SCREEN_SHARE
    }

    public static class Dimensions {
        private final int width;
        private final int height;

        public Dimensions(int width, int height) {
            this.width = width;
            this.height = height;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    private final Kind kind;

    public Track(Kind kind) {
        this.kind = kind;
    }

    public Kind getKind() {
        return kind;
    }
}
