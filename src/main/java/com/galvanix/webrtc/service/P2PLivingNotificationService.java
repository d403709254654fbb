/*
 * Keeps an ongoing call visible while its screen is not in front, through a foreground
 * notification and, when overlay drawing is allowed, a floating window. Both open a target
 * activity built in onStartCommand from the class, duration and state extras. The overlay's
 * subtitle shows "pending" or a running timer, which counts up from the passed duration or
 * restarts at zero when the friend's 902 message arrives. Either leaving path, tapping the overlay
 * or destroying the service, hides the window, removes the notification and stops the timer.
 */
package com.galvanix.webrtc.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.cim.CIMEventObserver;
import com.galvanix.webrtc.cim.CIMObserverManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.MessageAction;
import com.galvanix.webrtc.constant.RealtimeCallState;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.galvanix.webrtc.widget.FloatWindowView;
import com.galvanix.webrtc.widget.WebImageView;

/**
 * 进行中的通话状态提示消息
 */
public class P2PLivingNotificationService extends Service implements CIMEventObserver {
    private Friend friend;
    private Bitmap notifySmallIcon;

    private FloatWindowView floatWindowView;
    /**
     * Only non-null when the overlay was built, which onMessageReceived checks before starting the
     * timer.
     */
    private TextView subtitleView;
    @Override
    public void onCreate() {
        super.onCreate();
        notifySmallIcon = AppTools.getAppLogo(this);
        CIMObserverManager.register(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        friend = (Friend) intent.getSerializableExtra(Friend.class.getName());

        byte type = intent.getByteExtra(Constant.ATTR_TYPE, RealtimeCallType.VOICE);
        // The target activity class comes from the caller, so the notification and overlay reopen
        // whichever call screen started this service.
        Class<?> targetClass = (Class<?>) intent.getSerializableExtra(Constant.ATTR_TARGET_CLASS);
        int duration = intent.getIntExtra(Constant.ATTR_DURATION, 0);
        Intent target = new Intent(this,targetClass);
        target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        target.putExtra(Constant.ATTR_DURATION,duration);
        // The state defaults to PENDING, which in buildFloatWindow shows the pending label instead
        // of a timer.
        target.putExtra(Constant.ATTR_STATE,intent.getByteExtra(Constant.ATTR_STATE,RealtimeCallState.PENDING));

        buildNotification(friend, type,target);
        buildFloatWindow(friend,type,target);
        return START_NOT_STICKY;
    }


    protected void buildNotification(Friend friend, byte type, Intent activityIntent){
        final PendingIntent intent = PendingIntent.getActivity(this, (int) friend.id, activityIntent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constant.CALLING_NTF_CHANNEL_ID);

        builder.setAutoCancel(false);
        builder.setOngoing(true);
        builder.setWhen(System.currentTimeMillis());
        builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));
        // With an overlay on screen the notification is kept low priority. Without one it is
        // raised to high, since it is the only visible cue.
        builder.setPriority(Settings.canDrawOverlays(this)? NotificationCompat.PRIORITY_LOW:NotificationCompat.PRIORITY_HIGH);

        builder.setContentText(getNotificationMessage(type));
        builder.setTicker(getNotificationMessage(type));
        builder.setContentTitle(friend.name);
        builder.setContentIntent(intent);

        CloudImageLoadListener listener = new CloudImageLoadListener() {
            @Override
            public void onImageLoadFailure(Object model) {
                onImageLoadSucceed(model,notifySmallIcon);
            }

            @Override
            public void onImageLoadSucceed(Object model, Bitmap bitmap) {
                builder.setLargeIcon(bitmap);
                try {
                    // Uses a fixed notification id, so there is only one ongoing-call notice at a
                    // time. The service enters the foreground at once with the plain icon, and
                    // again with the avatar when its load finishes. If the platform refuses to
                    // start it, the user is asked to minimize the call to keep audio running in
                    // the background.
                    startForeground(Constant.CALLING_KEEP_NTF_ID, builder.build());
                } catch (SecurityException e) {
                    Toast.makeText(getApplicationContext(),R.string.tips_click_minimize_use_background_audio,Toast.LENGTH_LONG).show();
                }
            }
        };
        // Invoked directly first, so the service reaches the foreground at once with the app logo
        // before any download completes.
        listener.onImageLoadSucceed(null, notifySmallIcon);
        CloudImageLoaderFactory.get().downloadOnly(this, App.getLogo(friend.id), listener);
    }

    /**
     * 显示一个悬浮框，让使用者点击后，切换到语音或者视频通话界面。
     */
    protected void buildFloatWindow(final Friend friend, byte type, final Intent activityIntent) {

        if (!Settings.canDrawOverlays(this)){
            return;
        }

        floatWindowView = (FloatWindowView)LayoutInflater.from(this).inflate(R.layout.layout_calling_float_view,null,false);
        floatWindowView.show();

        WebImageView logo = floatWindowView.findViewById(R.id.logo);
        TextView title    = floatWindowView.findViewById(R.id.title);
        subtitleView      = floatWindowView.findViewById(R.id.subtitle);

        logo.load(App.getLogo(friend.id));
        title.setText(getFloatMessage(type));
        // A call that is already connected resumes counting from the passed duration, for example
        // 65000, instead of restarting at zero.
        if(activityIntent.getByteExtra(Constant.ATTR_STATE,RealtimeCallState.PENDING) == RealtimeCallState.CONNECTED){
            startCallTimer(activityIntent.getIntExtra(Constant.ATTR_DURATION,0));
        }else{
            subtitleView.setText(R.string.label_call_pending);
        }

        floatWindowView.setOnClickListener(view->{
            startActivity(activityIntent);
            // Stopping here runs onDestroy, which hides the overlay and removes the notification.
            P2PLivingNotificationService.this.stopSelf();
        });
    }


    public void startCallTimer(int current){
        // Clears any earlier tick chain, so only one timer ever updates the subtitle.
        timeHandler.removeCallbacksAndMessages(null);
        timeHandler.sendEmptyMessage(current);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(floatWindowView != null){
            floatWindowView.hide();
        }
        // true removes the ongoing-call notification as the service ends.
        stopForeground(true);
        timeHandler.removeCallbacksAndMessages(null);
        CIMObserverManager.unregister(this);
    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Any type other than VOICE is labelled as a video call. getNotificationMessage follows the
     * same rule.
     */
    public String getFloatMessage(byte type) {
        if (type == RealtimeCallType.VOICE) {
            return getString(R.string.common_voice_call);
        } else {
            return getString(R.string.common_video_call);
        }
    }

    public String getNotificationMessage(byte type) {
        if (type == RealtimeCallType.VOICE) {
            return getString(R.string.hint_notify_audio_chatting);
        } else {
            return getString(R.string.hint_notify_video_chatting);
        }
    }

    Handler timeHandler =new Handler(){

        @Override
        public void handleMessage(Message msg) {
            // The elapsed value rides in the message code. It grows by 1000 every 1000 ms, so it
            // counts milliseconds: starting at 0, it shows 0, then 1000 one second later, then
            // 2000, and so on.
            int duration = msg.what;
            subtitleView.setText(AppTools.formatToDurationTime(duration));
            timeHandler.sendEmptyMessageDelayed(duration+1000,1000);
        }
    };


    /**
     * 对方接听通话后开始计时
     */
    @Override
    public void onMessageReceived(Bundle bundle, com.galvanix.webrtc.entity.Message message) {
        // 902 from this friend marks the call as answered, and timing restarts from zero in the
        // overlay, if one was shown.
        if(MessageAction.ACTION_902.equals(message.action) && message.sender == friend.id && subtitleView != null){
            //此处开始计算通话时长
            startCallTimer(0);
        }
    }
}
