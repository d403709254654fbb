/*
 * Routes each received message by its action. An action with a registered handler goes only to
 * that handler, which is given this filter so it can decide whether to continue the chain. Any
 * other action goes straight to the next filter unchanged.
 */
package com.galvanix.webrtc.message.receive;

import android.os.Bundle;
import android.util.ArrayMap;

import com.galvanix.webrtc.constant.MessageAction;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.handler.Action600MessageHandler;
import com.galvanix.webrtc.message.handler.Action900MessageHandler;
import com.galvanix.webrtc.message.handler.Action901MessageHandler;
import com.galvanix.webrtc.message.handler.MessageHandler;

import java.util.Map;

public class MessageHandleFilter extends MessageFilter {
    /**
     * Filled once when the class loads and keyed by MessageAction constants. An action missing
     * from this map is never handled here and is simply passed on.
     */
    private static final Map<String, MessageHandler> HANDLER_MAP = new ArrayMap<>();

    static {
        HANDLER_MAP.put(MessageAction.ACTION_900, new Action900MessageHandler());
        HANDLER_MAP.put(MessageAction.ACTION_901, new Action901MessageHandler());
        HANDLER_MAP.put(MessageAction.ACTION_600, new Action600MessageHandler());
    }

    @Override
    public void handle(Message message, Bundle extras) {
        MessageHandler handler = HANDLER_MAP.get(message.action);
        if (handler != null) {
            // This filter does not call next itself on this branch, so any continuation is left to
            // the handler.
            handler.handle(message, extras, this);
        } else {
            //传递到下一个处理器处理
            super.next(message, extras);
        }
    }
}
