/*
 * Builds one fixed chain once (executor, then handle, then dispatch) and exposes a static entry
 * that feeds each message into its head. Because the executor filter is first, handling and
 * observer dispatch run on its background thread, not the caller's.
 */
package com.galvanix.webrtc.message.receive;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;

public class MessagePipelineHandler {

    private static final MessagePipelineHandler INSTANCE = new MessagePipelineHandler();

    private final MessageFilter executorFilter;

    private MessagePipelineHandler() {
        executorFilter = new MessageExecutorFilter();
        MessageFilter handleFilter = new MessageHandleFilter();
        MessageDispatchFilter dispatchFilter = new MessageDispatchFilter();
        executorFilter.setNextFilter(handleFilter);
        handleFilter.setNextFilter(dispatchFilter);
    }

    /**
     * Takes extras before message, the reverse of the filters' handle order.
     */
    public static void handle(Bundle extras, Message message) {
        INSTANCE.executorFilter.handle(message, extras);
    }
}
