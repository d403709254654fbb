/*
 * Moves the rest of the message chain off the caller's thread onto a background thread.
 */
package com.galvanix.webrtc.message.receive;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MessageExecutorFilter extends MessageFilter {
    /**
     * Static, so all instances share one thread and messages go down the chain one at a time, in
     * submission order.
     */
    private static final Executor executor = Executors.newSingleThreadExecutor();

    @Override
    public void handle(Message message, Bundle extras) {
        executor.execute(() -> next(message, extras));
    }
}
