/*
 * Keeps a running meeting reachable after its screen is left: a foreground notification and, with
 * overlay permission, a floating summary view, both reopening the activity class named in the
 * start intent. onStartCommand builds that target intent from the ATTR_TARGET_CLASS extra and
 * hands it with the room to buildNotification and buildFloatWindow. Tapping the floating view
 * relaunches the meeting and stops the service, and onDestroy hides the view and removes the
 * notification.
 */
package com.galvanix.webrtc.service;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.galvanix.webrtc.widget.FloatWindowView;
import com.galvanix.webrtc.widget.WebImageView;

import java.util.List;

public class RoomLivingNotificationService extends Service {


    private FloatWindowView floatWindowView;

    private Bitmap notifySmallIcon;

    @Override
    public void onCreate() {
        super.onCreate();
        notifySmallIcon = AppTools.getAppLogo(this);
    }

    /**
     * The tag's hashCode is the request code, so rooms with different tags usually get separate
     * PendingIntents, while a repeat start for the same room updates the existing one.
     */
    protected void buildNotification(LivekitRoom room, Intent intent) {
        // 点击的意图ACTION是跳转到Intent
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                room.getTag().hashCode(),
                intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constant.CALLING_NTF_CHANNEL_ID);
        //当为false时，点击通知后不会自动取消。
        builder.setAutoCancel(false);
        //当为true时，此通知无法通过滑动从菜单中清除。
        builder.setOngoing(true);
        //发送通知的时间
        builder.setWhen(System.currentTimeMillis());
        // 设置通知图标
        builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));

        //有悬浮窗权限时降低通知优先级
        int priority = Settings.canDrawOverlays(this) ? NotificationCompat.PRIORITY_LOW : NotificationCompat.PRIORITY_HIGH;

        //设置通知优先级
        builder.setPriority(priority);
        builder.setContentText(getString(R.string.title_meeting_keep_live));
        builder.setTicker(getString(R.string.title_meeting_keep_live));
        builder.setContentTitle(room.getTitle());
        // 设置通知主要内容
        builder.setContentIntent(pendingIntent);

        // startForeground is called at once with the plain icon, and again with the avatar when
        // its load finishes, whether it succeeds or fails.
        CloudImageLoadListener listener = new CloudImageLoadListener() {
            @Override
            public void onImageLoadFailure(Object model) {
                onImageLoadSucceed(model, notifySmallIcon);
            }

            @Override
            public void onImageLoadSucceed(Object model, Bitmap bitmap) {
                builder.setLargeIcon(bitmap);
                try {
                    startForeground(Constant.CALLING_KEEP_NTF_ID, builder.build());
                } catch (SecurityException ignore) {
                    // If startForeground is refused with a SecurityException, the failure is
                    // swallowed and a tip is shown instead.
                    Toast.makeText(getApplicationContext(), R.string.tips_click_minimize_use_background_audio, Toast.LENGTH_LONG).show();
                }
            }
        };
        listener.onImageLoadSucceed(null, notifySmallIcon);
        // The avatar is looked up by the room uid, not by a member id.
        CloudImageLoaderFactory.get().downloadOnly(this, App.getLogo(room.getUid()), listener);
    }

    protected void buildFloatWindow(LivekitRoom room, Intent intent) {
        if (!Settings.canDrawOverlays(this)) {
            return;
        }
        // A view left from an earlier start is hidden first, so repeated starts do not stack
        // floating windows.
        if (floatWindowView != null) {
            floatWindowView.hide();
        }
        floatWindowView = (FloatWindowView) LayoutInflater.from(this).inflate(R.layout.layout_meeting_float_view, null, false);
        floatWindowView.show();

        ViewGroup icons = floatWindowView.findViewById(R.id.icon_box);
        List<Long> ids = room.getIdList();
        // Fills icon slots until either slots or members run out: three slots and five members
        // load three avatars, while the count label still reports five.
        for (int i = 0; i < Math.min(icons.getChildCount(), ids.size()); i++) {
            ((WebImageView) icons.getChildAt(i)).load(App.getLogo(ids.get(i)));
        }

        TextView tipView = floatWindowView.findViewById(R.id.count);
        tipView.setText(getString(R.string.label_meeting_member_count, ids.size()));

        TextView titleView = floatWindowView.findViewById(R.id.title);
        titleView.setText(room.getTitle());

        // Reopening the meeting ends this service, whose onDestroy hides the view and drops the
        // notification.
        floatWindowView.setOnClickListener(v -> {
            startActivity(intent);
            stopSelf();
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LivekitRoom room = (LivekitRoom) intent.getSerializableExtra(LivekitRoom.class.getName());
        // The extra carries a Class object, which is Serializable; NEW_TASK is needed to start an
        // activity from a service.
        Intent meetingIntent = new Intent(this, (Class<?>) intent.getSerializableExtra(Constant.ATTR_TARGET_CLASS));
        meetingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        buildNotification(room, meetingIntent);
        buildFloatWindow(room, meetingIntent);

        return Service.START_NOT_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (floatWindowView != null) {
            floatWindowView.hide();
        }
        // true removes the notification together with the foreground state.
        stopForeground(true);
    }

}
