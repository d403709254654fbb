/*
 * Presents an incoming meeting invitation until the user answers or declines, another device
 * handles it, or a timeout fires. onStartCommand reads the room and caller from the intent and
 * arms the timeout. It then raises a foreground notification with ignore and join actions and,
 * when overlay permission is granted, a top banner with the same two buttons. Banner and
 * notification answers go through onAgreeClicked or onRejectClicked, which both end with stopSelf,
 * and onDestroy then calls releaseResource to silence the reminder, remove the banner and
 * unregister the message observer.
 */
package com.galvanix.webrtc.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.LivekitServiceManager;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.cim.CIMEventObserver;
import com.galvanix.webrtc.cim.CIMObserverManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.constant.MessageAction;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CallRemindManager;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.galvanix.webrtc.ui.LivekitMeetingCalleeActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;
import com.galvanix.webrtc.ui.MeetingIncomingActivity;
import com.galvanix.webrtc.widget.WebImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.Objects;

public class RoomIncomingNotificationService extends Service implements CIMEventObserver {

    private CallRemindManager callRemindManager;

    /**
     * Null until buildFloatWindow inflates it, which never happens without overlay permission;
     * releaseResource checks both null and attachment before removing it.
     */
    private View floatWindowView;

    private WindowManager windowManager;

    private RejectReceiver rejectReceiver;

    /**
     * Room and caller come from the start intent and stay null until onStartCommand runs; the
     * build methods, click handlers and onMessageReceived all dereference them.
     */
    private LivekitRoom room;

    private Friend friend;

    private Bitmap notifySmallIcon;

    @Override
    public void onCreate() {
        super.onCreate();
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        callRemindManager = new CallRemindManager(this);
        rejectReceiver = new RejectReceiver();
        // Decoded once and used both as the notification's small icon and as the large-icon
        // fallback when the avatar download fails.
        notifySmallIcon = AppTools.getAppLogo(this);
    }

    private void buildFloatWindow() {
        // Without overlay permission the banner is skipped and the notification alone carries the
        // invitation.
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.TOP;
        // Not focusable and not touch-modal, so the banner takes no key focus and touches outside
        // it reach the windows underneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        floatWindowView = LayoutInflater.from(this).inflate(R.layout.layout_meeting_incoming_float_view, null, false);
        windowManager.addView(floatWindowView, params);


        FloatingActionButton buttonOff = floatWindowView.findViewById(R.id.button_off);
        FloatingActionButton buttonOn = floatWindowView.findViewById(R.id.button_on);

        buttonOff.setOnClickListener(v -> onRejectClicked());
        buttonOn.setOnClickListener(v -> onAgreeClicked());

        WebImageView logo = floatWindowView.findViewById(R.id.logo);
        TextView name = floatWindowView.findViewById(R.id.name);
        TextView description = floatWindowView.findViewById(R.id.description);

        logo.load(App.getLogo(friend.id));
        name.setText(friend.name);
        description.setText(getString(R.string.title_notify_meeting_incoming));
    }

    private void onAgreeClicked() {
        App.finish(LivekitMeetingCalleeActivity.class);
        App.finish(LivekitMeetingCallerActivity.class);
        Intent intent = new Intent(this, LivekitMeetingCalleeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LivekitRoom.class.getName(), room);
        startActivity(intent);
        // Stopping the service triggers onDestroy, which silences the reminder and removes the
        // banner.
        stopSelf();
    }

    private void onRejectClicked() {
        LivekitServiceManager.reject(room.getTag());
        stopSelf();
    }

    /**
     * Content target of the notification: the full-screen incoming activity with both room and
     * caller; NEW_TASK is needed because a Service has no activity task to launch into.
     */
    private Intent getIncomingActivity() {
        Intent intent = new Intent(this, MeetingIncomingActivity.class);
        intent.putExtra(LivekitRoom.class.getName(), room);
        intent.putExtra(Friend.class.getName(), friend);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    private void buildNotification() {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constant.CALL_INCOMING_NTF_CHANNEL_ID);

        //当为false时，点击通知后不会自动取消。
        builder.setAutoCancel(false);
        //当为 true 时，此通知无法通过滑动从菜单中清除。
        builder.setOngoing(true);
        //发送通知的时间
        builder.setWhen(System.currentTimeMillis());
        // 设置通知图标
        builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        // An empty exact title falls back to the generic incoming text; otherwise the title fills
        // the placeholder of the due-meeting string, e.g. a title of Weekly sync is formatted into
        // that sentence.
        if (TextUtils.isEmpty(room.getExactTitle())) {
            builder.setContentText(getString(R.string.title_notify_meeting_incoming));
            builder.setTicker(getString(R.string.title_notify_meeting_incoming));
        } else {
            builder.setContentText(getString(R.string.title_notify_due_meeting_incoming, room.getExactTitle()));
            builder.setTicker(getString(R.string.title_notify_due_meeting_incoming, room.getExactTitle()));
        }

        // Both buttons send explicit broadcasts to this package, where RejectReceiver maps them
        // back to onRejectClicked and onAgreeClicked; the different actions and request codes 0
        // and 1 keep them as separate PendingIntents.
        PendingIntent hangupIntent = PendingIntent.getBroadcast(this, 0,
                new Intent(IntentAction.ACTION_MEETING_HANG_UP).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        PendingIntent answerIntent = PendingIntent.getBroadcast(this, 1,
                new Intent(IntentAction.ACTION_MEETING_JOIN).setPackage(getPackageName()), PendingIntent.FLAG_UPDATE_CURRENT |
                        PendingIntent.FLAG_IMMUTABLE);

        builder.addAction(0, AppTools.getString(this, R.string.action_call_ignore), hangupIntent);
        builder.addAction(0, AppTools.getString(this, R.string.action_meeting_join), answerIntent);


        // The request code is the room uid narrowed to int, which keeps only its low 32 bits: a
        // uid of 4294967297 becomes 1.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) room.getUid(), getIncomingActivity(), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // 设置通知主要内容
        builder.setContentIntent(pendingIntent);
        builder.setContentTitle(friend.name);

        // The first display passes true so the reminder starts once; the repost after the avatar
        // load passes false.
        showNotification(builder.build(), true);

        CloudImageLoaderFactory.get().downloadOnly(this, App.getLogo(friend.id), new CloudImageLoadListener() {
            @Override
            public void onImageLoadFailure(Object model) {
                // A failed avatar load still reposts the notification, with the app logo as the
                // large icon.
                onImageLoadSucceed(model, notifySmallIcon);
            }

            @Override
            public void onImageLoadSucceed(Object model, Bitmap bitmap) {
                builder.setLargeIcon(bitmap);
                showNotification(builder.build(), false);
            }
        });

    }

    private void showNotification(Notification notification, boolean play) {
        // Calling again with the same ID replaces the foreground notification in place.
        startForeground(Constant.CALL_INCOMING_NTF_NOTIFICATION_ID, notification);

        if (!play) {
            return;
        }
        callRemindManager.start();
    }

    /**
     * Fires once after the call timeout; the message code is the call type, but handleMessage
     * ignores it and just calls releaseResource.
     */
    Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            releaseResource();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Observer and receiver are registered before anything is shown, so cancellations from
        // another device or a notification button are caught from the start.
        CIMObserverManager.register(this);
        ContextCompat.registerReceiver(this, rejectReceiver, rejectReceiver.getIntentFilter(), ContextCompat.RECEIVER_NOT_EXPORTED);
        AppTools.screenLightOn();

        // Defaults to voice when the extra is absent; the value only serves as the timeout message
        // code.
        byte realtimeCallType = intent.getByteExtra(Constant.ATTR_TYPE, RealtimeCallType.VOICE);
        friend = (Friend) intent.getSerializableExtra(Friend.class.getName());
        room = (LivekitRoom) intent.getSerializableExtra(LivekitRoom.class.getName());

        // Armed before the UI is built; releaseResource clears it so it does not stay pending
        // after an answer.
        timeoutHandler.sendEmptyMessageDelayed(realtimeCallType, Constant.CALL_TIME_OUT);
        // friend and room must already be read at this point, since both build steps dereference
        // them.
        buildNotification();
        buildFloatWindow();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Passing false leaves the notification posted instead of removing it along with the
        // foreground state.
        stopForeground(false);
        unregisterReceiver(rejectReceiver);
        // May run after the timeout already released resources; the attachment check keeps the
        // banner from being removed twice.
        releaseResource();
    }

    private void releaseResource() {
        timeoutHandler.removeCallbacksAndMessages(null);
        callRemindManager.stop();
        if (floatWindowView != null && floatWindowView.isAttachedToWindow()) {
            windowManager.removeViewImmediate(floatWindowView);
        }
        CIMObserverManager.unregister(this);
    }

    @Override
    public void onMessageReceived(Bundle bundle, com.galvanix.webrtc.entity.Message message) {
        // Only messages whose content equals this room's tag count; ACTION_603 shows the
        // accepted-elsewhere tip and ACTION_604 the rejected-elsewhere tip, and each then stops
        // the service.
        if (MessageAction.ACTION_603.equals(message.action) && Objects.equals(room.getTag(), message.content)) {
            AppTools.showToastView(getApplicationContext(), R.string.tips_call_accept_other_device);
            stopSelf();
        }
        if (MessageAction.ACTION_604.equals(message.action) && Objects.equals(room.getTag(), message.content)) {
            AppTools.showToastView(getApplicationContext(), R.string.tips_call_reject_other_device);
            stopSelf();
        }

    }

    /**
     * Receives the notification button broadcasts; it is registered as not exported, so only
     * broadcasts from this app arrive.
     */
    public class RejectReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (IntentAction.ACTION_MEETING_HANG_UP.equals(intent.getAction())) {
                onRejectClicked();
            }
            if (IntentAction.ACTION_MEETING_JOIN.equals(intent.getAction())) {
                onAgreeClicked();
            }
        }

        IntentFilter getIntentFilter() {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(IntentAction.ACTION_MEETING_HANG_UP);
            intentFilter.addAction(IntentAction.ACTION_MEETING_JOIN);
            return intentFilter;
        }
    }


}
