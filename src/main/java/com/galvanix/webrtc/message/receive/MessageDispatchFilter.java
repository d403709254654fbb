/*
 * Final pipeline stage: tells CIMObserverManager observers about the message with its extras and a
 * true flag, then calls next.
 */
package com.galvanix.webrtc.message.receive;

import android.os.Bundle;

import com.galvanix.webrtc.cim.CIMObserverManager;
import com.galvanix.webrtc.entity.Message;

public class MessageDispatchFilter extends MessageFilter {
    @Override
    public void handle(Message message, Bundle extras) {
        CIMObserverManager.notifyOnMessageReceived(extras, message, true);
        super.next(message, extras);
    }
}
