/*
 * Alerts for an incoming call according to the ringer mode: nothing when silent, a looping
 * ringtone in normal mode, and a repeating vibration in vibrate mode. stop() ends both the
 * ringtone and the vibration.
 */
package com.galvanix.webrtc.tools;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;

import androidx.core.content.ContextCompat;

import com.galvanix.meeting.plugin.R;

public class CallRemindManager {

    private final Context context;
    private final AudioManager audioManager;
    private final Vibrator vibrator;
    private MediaPlayer mediaPlayer;


    public CallRemindManager(Context context) {
        this.context = context;
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        vibrator = ContextCompat.getSystemService(context, Vibrator.class);
    }

    /**
     * Starts the incoming call reminder according to the current ringer mode.
     */
    public void start() {
        int rm = audioManager.getRingerMode();
        //nothing
        if (rm == AudioManager.RINGER_MODE_SILENT) {
            return;
        }

        //play
        if (rm == AudioManager.RINGER_MODE_NORMAL) {
            mediaPlayer = MediaPlayer.create(context, R.raw.calling);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            return;
        }
        //vibrator
        if (rm == AudioManager.RINGER_MODE_VIBRATE) {
            // The pattern alternates off and on times in milliseconds, starting with a 400 ms
            // pause; repeat index 0 loops it until stop() cancels it.
            vibrator.vibrate(new long[]{400, 200, 400, 200, 400, 200}, 0);
        }

    }

    public void stop() {
        vibrator.cancel();
        // Cancels vibration, then stops and releases the player; a null player, as after silent or
        // vibrate mode, is ignored.
        AppTools.destroy(mediaPlayer);
    }
}
