/*
 * Handles an incoming one-to-one call message. It uses the voice type unless a subclass overrides
 * getCallType. The caller's Friend comes from the extras bundle. If the device is already in a
 * phone call, a notification service is started with the busy action and ring is skipped.
 * Otherwise WebrtcServiceManager.ring is called with the sender's uid, and the user is alerted by
 * a notification service in the background or by the matching incoming-call activity in the
 * foreground.
 */
package com.galvanix.webrtc.message.handler;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.Message;
import com.galvanix.webrtc.message.receive.MessageFilter;
import com.galvanix.webrtc.service.P2PIncomingNotificationService;
import com.galvanix.webrtc.ui.VideoIncomingCallActivity;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

/**
 * 语音呼叫消息处理
 */

public class Action900MessageHandler implements MessageHandler {

    /**
     * The Friend is read from extras under its class name, the same key the intents below use to
     * pass it on.
     */
    @Override
    public void handle(Message message, Bundle extras, MessageFilter callback) {
        Friend friend = (Friend) extras.getSerializable(Friend.class.getName());

        // The busy path skips ring entirely and only starts the service with the busy action.
        if (App.isPhoneCallBusy(AppConfig.APPLICATION)) {
            startNotificationService(IntentAction.ACTION_CALL_INCOMING_BUSY, friend);
        } else {
            WebrtcServiceManager.ring(message.sender);
            // ring has already been called at this point, so it happens whether the alert ends up
            // as a notification or an activity.
            if (App.isInBackground()) {
                startNotificationService(IntentAction.ACTION_CALL_INCOMING_NOTIFY, friend);
            } else {
                App.startActivity(getActivityIntent(AppConfig.APPLICATION, friend));
            }
        }

    }

    /**
     * The action string tells the service which case it is handling, and the call-type byte
     * travels under ATTR_TYPE.
     */
    private void startNotificationService(String action, Friend friend) {
        Intent intent = new Intent(AppConfig.APPLICATION, P2PIncomingNotificationService.class);
        intent.setAction(action);
        intent.putExtra(Constant.ATTR_TYPE, getCallType());
        intent.putExtra(Friend.class.getName(), friend);
        // Foreground service start while in background, as from Android 8 on a plain start is
        // refused there; otherwise a plain start.
        if (App.isInBackground()) {
            AppConfig.APPLICATION.startForegroundService(intent);
        } else {
            AppConfig.APPLICATION.startService(intent);
        }
    }

    /**
     * getCallType picks the target: VOICE gives VoiceIncomingCallActivity and VIDEO gives
     * VideoIncomingCallActivity. NEW_TASK is set because the intent is aimed at the application
     * context, not an Activity.
     */
    private Intent getActivityIntent(Context context, Friend friend) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (getCallType() == RealtimeCallType.VOICE) {
            intent.setClass(context, VoiceIncomingCallActivity.class);
        }
        if (getCallType() == RealtimeCallType.VIDEO) {
            intent.setClass(context, VideoIncomingCallActivity.class);
        }
        intent.putExtra(Friend.class.getName(), friend);
        return intent;
    }


    /**
     * The one point where the call type is decided; both the service extra and the activity choice
     * read it, so an override changes both.
     */
    protected byte getCallType() {
        return RealtimeCallType.VOICE;
    }
}
