// Stand-in for the LiveKit Android SDK (not served here): the backup video codec setting (defaults only).
package io.livekit.android.room.participant;

public class BackupVideoCodec {
}
