/*
 * Callback contract for observers notified when a message arrives, with extras.
 */
package com.galvanix.webrtc.cim;

import android.os.Bundle;

import com.galvanix.webrtc.entity.Message;

public interface CIMEventObserver {

    /**
     * 收到消息事件通知
     */
    void onMessageReceived(Bundle bundle, Message message);
}
