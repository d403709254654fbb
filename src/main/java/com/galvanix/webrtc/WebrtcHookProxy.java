/*
 * Hooks the host application's lifecycle. In the main process, onCreate records the Application
 * and resets the phone-call and incoming-call state flags to 0. It then creates three notification
 * channels if they are missing, registers for activity callbacks, and publishes itself through
 * getInstance, which returns null until then. A sub-process only records the Application. The
 * activity callbacks maintain a stack of created activities, ordered so the most recently resumed
 * one is last, and a count of started activities. When that count reaches zero, each BaseActivity
 * is told the app went to the background. Other code can query that state, ask whether an activity
 * class is alive, or finish its instances.
 */
package com.galvanix.webrtc;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.galvanix.webrtc.app.Global;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.ui.BaseActivity;

import io.dcloud.feature.uniapp.UniAppHookProxy;

import java.util.Stack;
import java.util.concurrent.atomic.AtomicInteger;

public class WebrtcHookProxy implements UniAppHookProxy ,Application.ActivityLifecycleCallbacks {

    /**
     * Holds activities between onActivityCreated and onActivityDestroyed. A resume moves an
     * activity to the end.
     */
    private final Stack<Activity> activityList = new Stack<>();
    /**
     * Counts activities that are started and not yet stopped.
     */
    private final AtomicInteger activeCounter = new AtomicInteger();

    /**
     * Assigned only in onCreate, so it stays null in a sub-process.
     */
    private static WebrtcHookProxy hookProxy ;
    public static WebrtcHookProxy getInstance(){
        return hookProxy;
    }



    @Override
    public void onSubProcessCreate(Application application) {
        AppConfig.APPLICATION = application;
    }

    @Override
    public void onCreate(Application application) {
        AppConfig.APPLICATION = application;

        initApplicationFeatures(application.getApplicationContext());
        application.registerActivityLifecycleCallbacks(this);
        hookProxy = this;
    }

    /**
     * Each channel is created only when getNotificationChannel finds no channel with its id, so
     * later starts leave existing channels as they are.
     */
    private void createNotificationChannel(Context context) {
        NotificationManager notificationManager = ContextCompat.getSystemService(context, NotificationManager.class);
        if (notificationManager == null) {
            return;
        }

        if (notificationManager.getNotificationChannel(Constant.CALLING_NTF_CHANNEL_ID) == null) {
            NotificationChannel callingChannel = new NotificationChannel(Constant.CALLING_NTF_CHANNEL_ID, context.getString(R.string.title_message_channel_calling), NotificationManager.IMPORTANCE_HIGH);
            // Passing a null sound makes the channel silent. This channel also shows no badge and
            // no lights.
            callingChannel.setSound(null, null);
            callingChannel.setShowBadge(false);
            callingChannel.enableLights(false);
            callingChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(callingChannel);
        }

        if (notificationManager.getNotificationChannel(Constant.CALL_INCOMING_NTF_CHANNEL_ID) == null) {
            NotificationChannel incomingCallChannel = new NotificationChannel(Constant.CALL_INCOMING_NTF_CHANNEL_ID, context.getString(R.string.title_message_channel_call_coming), NotificationManager.IMPORTANCE_HIGH);
            incomingCallChannel.setSound(null, null);
            // Android reads the pattern as alternating off and on times in milliseconds: wait 100,
            // vibrate 200, wait 300.
            incomingCallChannel.setVibrationPattern(new long[]{100, 200, 300});
            incomingCallChannel.enableVibration(true);
            incomingCallChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            incomingCallChannel.setShowBadge(true);
            incomingCallChannel.enableLights(true);
            notificationManager.createNotificationChannel(incomingCallChannel);
        }
        if (notificationManager.getNotificationChannel(Constant.SCREEN_CAPTURE_NTF_CHANNEL_ID) == null) {
            // Default importance, unlike the two call channels, which are high.
            NotificationChannel screenCapturingChannel = new NotificationChannel(Constant.SCREEN_CAPTURE_NTF_CHANNEL_ID, context.getString(R.string.title_message_channel_screen_capture), NotificationManager.IMPORTANCE_DEFAULT);
            screenCapturingChannel.setSound(null, null);
            screenCapturingChannel.setShowBadge(false);
            screenCapturingChannel.enableLights(false);
            screenCapturingChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            notificationManager.createNotificationChannel(screenCapturingChannel);
        }
    }

    public void initApplicationFeatures(Context context) {
        // Both flags are reset on every main-process start, before the channels are created.
        Global.setPhoneCallState(context, 0);
        Global.setIncomingCallState(context, 0);
        createNotificationChannel(context);
    }



    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activityList.add(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        activeCounter.getAndIncrement();
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // Removing and then re-adding moves the activity to the end of the stack. Iteration
        // therefore reaches it last, and it is never listed twice.
        activityList.remove(activity);
        activityList.add(activity);

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        // Android starts the next activity before it stops the previous one, so moving between
        // activities never lets the count reach 0. Example: A starts (1), B starts (2), A stops
        // (1), B stops (0), and only then does the loop run.
        activeCounter.decrementAndGet();
        if(activeCounter.get()==0){
            for (Activity destActivity:activityList){
                // Activities that do not extend BaseActivity are skipped.
                if(destActivity instanceof BaseActivity){
                    ((BaseActivity)destActivity).onAppInBackground();
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activityList.remove(activity);
    }



    /**
     * Also true before any activity has started, because the counter begins at 0.
     */
    public boolean isAppInBackground() {
        return activeCounter.get()==0;
    }

    public boolean isActivityStarted(Class<? extends Activity> activityClazz){
        for (Activity activity:activityList) {
            // Compares exact classes, so a subclass of activityClazz does not match.
            if(activity.getClass()==activityClazz){
                return true;
            }
        }
        return false;
    }

    public void finish(Class<? extends Activity> activityClazz){
        // Finishes every matching instance, not only the first one.
        for (Activity activity:activityList) {
            if(activity.getClass()==activityClazz){
                activity.finish();
            }
        }
    }
}
