/*
 * Keeps two integer call states, one for phone calls and one for WebRTC calls, in the private
 * SharedPreferences file named by MODEL_KEY; each getter returns 0 while nothing has been stored.
 */
package com.galvanix.webrtc.app;

import android.content.Context;

public class Global {
    private static final String MODEL_KEY = "CURRENT_USER";
    static final String KEY_PHONE_CALL_STATE = "KEY_PHONE_CALL_STATE";

    static final String KEY_WEBRTC_CALL_STATE = "KEY_WEBRTC_CALL_STATE";

    private Global() {
    }

    public static int getPhoneCallState(Context context) {
        return context.getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).getInt(KEY_PHONE_CALL_STATE, 0);
    }

    public static void setPhoneCallState(Context context, int state) {
        // apply updates the in-memory value at once and writes to disk in the background, so a
        // following get already sees the new state.
        context.getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).edit().putInt(KEY_PHONE_CALL_STATE, state).apply();
    }

    public static int getIncomingCallState(Context context) {
        return context.getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).getInt(KEY_WEBRTC_CALL_STATE, 0);
    }

    public static void setIncomingCallState(Context context, int state) {
        context.getSharedPreferences(MODEL_KEY, Context.MODE_PRIVATE).edit().putInt(KEY_WEBRTC_CALL_STATE, state).apply();
    }


}
