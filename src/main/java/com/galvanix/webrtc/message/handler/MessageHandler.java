/*
 * Contract for per-action message handlers: each receives the message, an extras bundle and a
 * MessageFilter callback.
 */
package com.galvanix.webrtc.message.handler;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessageFilter;

public interface MessageHandler {
    void handle(Message message, Bundle extras, MessageFilter callback);
}
