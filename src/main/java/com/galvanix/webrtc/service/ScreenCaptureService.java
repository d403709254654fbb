/*
 * Holds a foreground service with a plain notification for the duration of screen capture. Once
 * the service is in the foreground, it announces ACTION_START_SCREEN_CAPTURE by local broadcast so
 * the capture can begin. onDestroy removes the notification.
 */
package com.galvanix.webrtc.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.tools.AppTools;

public class ScreenCaptureService extends Service {

    private Bitmap notifySmallIcon;

    @Override
    public void onCreate() {
        super.onCreate();
        notifySmallIcon = AppTools.getAppLogo(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constant.SCREEN_CAPTURE_NTF_CHANNEL_ID);

        //当为true时，点击通知后自动取消。
        builder.setAutoCancel(true);
        //当为true时，此通知无法通过滑动从菜单中清除。
        builder.setOngoing(true);
        //发送通知的时间
        builder.setWhen(System.currentTimeMillis());
        // 设置通知图标
        builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));

        int priority = NotificationCompat.PRIORITY_DEFAULT;

        //设置通知优先级
        builder.setPriority(priority);
        builder.setContentText(AppTools.getString(this, R.string.title_ntf_screen_capture_content));
        startForeground(7596821, builder.build());
        // The broadcast follows startForeground, so receivers only begin capturing once the
        // service is already in the foreground.
        AppTools.sendLocalBroadcast(this, IntentAction.ACTION_START_SCREEN_CAPTURE);
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // true removes the notification together with the foreground state.
        stopForeground(true);
    }


}
