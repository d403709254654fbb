package com.galvanix.webrtc.tools;

import android.os.Handler;
import android.os.Looper;

/**
 * Moves work from worker threads (HTTP callbacks, message pipeline, room events) to the main
 * thread.
 */
public class ThreadHandler {

    private ThreadHandler() {
    }

    public static void postMainThread(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later and never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
