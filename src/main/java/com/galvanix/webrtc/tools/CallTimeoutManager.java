/*
 * Tracks per-user call timeouts on the main thread. add schedules a delayed message for a uid;
 * when it fires, the uid is marked timed out and an ACTION_CALL_TIMEOUT local broadcast carries
 * it. All state is static and shared, and isTimeout stays true for a uid until cancel(uid) or
 * cancel() clears it.
 */
package com.galvanix.webrtc.tools;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class CallTimeoutManager {

    private static final Set<Long> timeoutedSet = new HashSet<>();

    /**
     * One String token per uid, because Handler.removeMessages matches obj by identity, so the
     * instance used when sending must be the one passed when cancelling.
     */
    private static final Map<Long, String> tokenCache = new ArrayMap<>();

    private static final Handler timeoutHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {

            // The token is the uid's decimal string, so parsing it restores the uid.
            long uid = Long.parseLong(msg.obj.toString());

            timeoutedSet.add(uid);

            Intent intent = new Intent(IntentAction.ACTION_CALL_TIMEOUT);
            intent.putExtra(Constant.ATTR_UID, uid);
            AppTools.sendLocalBroadcast(AppConfig.APPLICATION.getApplicationContext(), intent);
        }
    };

    public static void add(long uid) {

        // Clearing first makes a repeated add restart the full timeout instead of queueing a
        // second message.
        cancel(uid);

        Message message = new Message();
        message.what = 0;
        message.obj = getMessageToken(uid);
        timeoutHandler.sendMessageDelayed(message, Constant.CALL_TIME_OUT);
    }

    public static void cancel() {

        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutedSet.clear();
        tokenCache.clear();
    }

    public static void cancel(long uid) {

        timeoutHandler.removeMessages(0, getMessageToken(uid));
        timeoutedSet.remove(uid);
        tokenCache.remove(uid);
    }


    public static boolean isTimeout(long uid) {
        return timeoutedSet.contains(uid);
    }

    private static String getMessageToken(long uid) {
        if (!tokenCache.containsKey(uid)) {
            tokenCache.put(uid, String.valueOf(uid));
        }

        return tokenCache.get(uid);
    }

}
