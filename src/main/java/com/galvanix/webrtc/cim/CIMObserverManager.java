/*
 * Keeps one static, process-wide registry of message observers and fans each incoming message out
 * to all of them. The backing set is copy-on-write, so notification walks a snapshot: observers
 * may register or unregister from inside a callback without breaking the loop, and registering the
 * same observer twice has no effect. The caller chooses the thread: callers can dispatch inline on
 * their own thread or have the whole loop posted through ThreadHandler.postMainThread.
 */
package com.galvanix.webrtc.cim;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.tools.ThreadHandler;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class CIMObserverManager {

    private static final Set<CIMEventObserver> observerSet = new CopyOnWriteArraySet<>();

    public static void register(CIMEventObserver observer) {
        observerSet.add(observer);
    }

    public static void unregister(CIMEventObserver observer) {
        observerSet.remove(observer);
    }

    /**
     * Delivers in iteration order of the set; an exception thrown by one observer stops delivery
     * to the rest.
     */
    private static void notifyOnMessageReceived(Bundle bundle, Message message) {
        for (CIMEventObserver observer : observerSet) {
            observer.onMessageReceived(bundle, message);
        }
    }

    public static void notifyOnMessageReceived(Bundle bundle, Message message, boolean mainThread) {
        if (mainThread) {
            // The whole loop runs later in one posted task, so observers registered before that
            // task runs are included.
            ThreadHandler.postMainThread(() -> notifyOnMessageReceived(bundle, message));
        } else {
            notifyOnMessageReceived(bundle, message);
        }
    }


}
