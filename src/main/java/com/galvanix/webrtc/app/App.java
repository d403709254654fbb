/*
 * Static helpers that link the uni-app plugin host and the call screens. They read activity state
 * through WebrtcHookProxy, launch the voice, video and meeting activities from the application
 * context, and push events back to the host through the SDK instance held in AppConfig. The
 * meeting launchers first check isPhoneCallBusy, so a system phone call or any running call screen
 * stops a new meeting screen from opening. AppConfig.APPLICATION, UNI_SDK_INSTANCE and FRIEND_LIST
 * are read here, so they need to be set before these methods run.
 */
package com.galvanix.webrtc.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.NotificationManagerCompat;

import com.alibaba.fastjson.JSONObject;
import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.WebrtcHookProxy;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.entity.LivekitRoom;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.ui.CreateFastMeetingActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCalleeActivity;
import com.galvanix.webrtc.ui.LivekitMeetingCallerActivity;
import com.galvanix.webrtc.ui.VideoCallingActivity;
import com.galvanix.webrtc.ui.VideoIncomingCallActivity;
import com.galvanix.webrtc.ui.VoiceCallingActivity;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;

import java.util.HashMap;
import java.util.Map;

public class App {


    public static boolean isInBackground(){
        return WebrtcHookProxy.getInstance().isAppInBackground();
    }


    /**
     * Starts the activity from the application context, which is why every caller adds
     * FLAG_ACTIVITY_NEW_TASK. Any exception, such as an unresolvable activity, is printed rather
     * than thrown.
     */
    public static void startActivity(Intent intent){
        try {
            AppConfig.APPLICATION.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static void finish(Class<? extends Activity> clz){
        WebrtcHookProxy.getInstance().finish(clz);
    }

    public static boolean isInForeground(){
        return !isInBackground();
    }

    public static  boolean isRunning(Class<? extends Activity> clz){
        return WebrtcHookProxy.getInstance().isActivityStarted(clz);
    }

    public static  String getLogo(long uid){
        return getLogo(String.valueOf(uid));
    }

    /**
     * Substitutes the uid into every {uid} placeholder of USER_LOGO_URI; for example, template
     * a/{uid}/b with uid 42 gives a/42/b.
     */
    public static  String getLogo(String uid){
        return AppConfig.USER_LOGO_URI.replace("{uid}",uid);
    }


   /**
    * Busy when either telephony state is not idle, or when any of the six call or meeting screens
    * is already started. The checks short-circuit from left to right.
    */
   public static  boolean isPhoneCallBusy(Context context) {
        return Global.getPhoneCallState(context) != TelephonyManager.CALL_STATE_IDLE
                || Global.getIncomingCallState(context) != TelephonyManager.CALL_STATE_IDLE
                || isRunning(VoiceCallingActivity.class)
                || isRunning(VoiceIncomingCallActivity.class)
                || isRunning(VideoCallingActivity.class)
                || isRunning(VideoIncomingCallActivity.class)
                || isRunning(LivekitMeetingCallerActivity.class)
                || isRunning(LivekitMeetingCalleeActivity.class);
    }


    /**
     * Looks up the Friend for the JSON id, which is null if the id is not in FRIEND_LIST. It opens
     * the voice call screen unless another call screen is running. Later checks overwrite earlier
     * ones, so a running VoiceIncomingCallActivity takes precedence over VideoCallingActivity, and
     * a running VideoIncomingCallActivity takes precedence over all.
     */
    public static void startCallAudioActivity(JSONObject userObj){
        Friend friend = getFriend(userObj.getLongValue("id"));
        Intent intent = new Intent(AppConfig.APPLICATION, VoiceCallingActivity.class);
        if (isRunning(VideoIncomingCallActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VideoIncomingCallActivity.class);
        }
        if (isRunning(VideoCallingActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VideoCallingActivity.class);
        }
        if (isRunning(VoiceIncomingCallActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VoiceIncomingCallActivity.class);
        }
        if (isRunning(VideoIncomingCallActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VideoIncomingCallActivity.class);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(Friend.class.getName(),friend);
        App.startActivity(intent);
    }

    /**
     * Defaults to the video call screen but redirects to a running call screen. Since later
     * setClass calls win, the precedence is VideoIncomingCallActivity, then
     * VoiceIncomingCallActivity, then VoiceCallingActivity.
     */
    public static void startCallVideoActivity(JSONObject userObj){

        Friend friend = getFriend(userObj.getLongValue("id"));

        Intent intent = new Intent(AppConfig.APPLICATION, VideoCallingActivity.class);

        if (isRunning(VideoIncomingCallActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VideoIncomingCallActivity.class);
        }

        if (isRunning(VoiceCallingActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VoiceCallingActivity.class);
        }
        if (isRunning(VoiceIncomingCallActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VoiceIncomingCallActivity.class);
        }
        if (isRunning(VideoIncomingCallActivity.class)) {
            intent.setClass(AppConfig.APPLICATION, VideoIncomingCallActivity.class);
        }

        intent.putExtra(Friend.class.getName(),friend);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.startActivity(intent);
    }

    public static void startJoinRoomActivity(JSONObject jsonObject){
        // Refuses with a toast while a phone call or call screen is active, so a second call
        // screen is not opened on top.
        if (App.isPhoneCallBusy(AppConfig.APPLICATION)){
            AppTools.showToastView(AppConfig.APPLICATION,R.string.tips_phone_busy_calling);
            return;
        }

        // fastjson getLong and getBoolean return boxed values that are null for absent keys,
        // unlike the getLongValue used above, which yields 0.
        LivekitRoom room = new LivekitRoom();
        room.setUid(jsonObject.getLong("uid"));
        room.setName(jsonObject.getString("name"));
        room.setTitle(jsonObject.getString("title"));
        room.setDescription(jsonObject.getString("description"));
        room.setTag(jsonObject.getString("tag"));
        room.setMuted(jsonObject.getBoolean("muted"));
        room.setLocalMicrophoneOn(jsonObject.getBoolean("microphoneOn"));
        room.setLocalCameraOn(jsonObject.getBoolean("cameraOn"));
        // Adds the current user from AppConfig to the room's members before the callee screen
        // opens.
        room.add(AppConfig.CURR_UID,AppConfig.CURR_NAME);

        Intent intent = new Intent(AppConfig.APPLICATION, LivekitMeetingCalleeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LivekitRoom.class.getName(),room);
        App.startActivity(intent);
    }

    public static void startCreateMeetingActivity(JSONObject jsonObject){
        if (App.isPhoneCallBusy(AppConfig.APPLICATION)){
            AppTools.showToastView(AppConfig.APPLICATION,R.string.tips_phone_busy_calling);
            return;
        }
        Intent intent = new Intent(AppConfig.APPLICATION, CreateFastMeetingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // getBooleanValue yields false when fromGroupMode is absent, so the extra defaults to
        // false.
        intent.putExtra(Constant.ATTR_GROUP_MODE,jsonObject.getBooleanValue("fromGroupMode"));
        App.startActivity(intent);
    }

    public static void startMeetRingActivity(LivekitRoom livekitRoom){

        if (App.isPhoneCallBusy(AppConfig.APPLICATION)){
            AppTools.showToastView(AppConfig.APPLICATION,R.string.tips_phone_busy_calling);
            return;
        }
        Intent intent = new Intent(AppConfig.APPLICATION, LivekitMeetingCallerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(LivekitRoom.class.getName(),livekitRoom);
        // The caller screen's title extra is the current user's own name.
        intent.putExtra(Constant.ATTR_TITLE,AppConfig.CURR_NAME);
        App.startActivity(intent);
    }

    /**
     * Wraps the payload as key and data entries and fires it under the single GLOBAL_EVENT_NAME,
     * so the host tells events apart by key.
     */
    public static void sendGlobalEvent(String key,Map<String,Object> data){
        Map<String,Object> obj = new HashMap<>();
        obj.put("key",key);
        obj.put("data",data);
        AppConfig.UNI_SDK_INSTANCE.fireGlobalEventCallback(Constant.GLOBAL_EVENT_NAME,obj);
    }

    /**
     * Same envelope without a data entry.
     */
    public static void sendGlobalEvent(String key){
        Map<String,Object> obj = new HashMap<>();
        obj.put("key",key);
        AppConfig.UNI_SDK_INSTANCE.fireGlobalEventCallback(Constant.GLOBAL_EVENT_NAME,obj);
    }


    /**
     * Returns at once when notifications are enabled. Otherwise it shows a dialog that can open
     * this app's notification settings page, so the context must be able to host a dialog.
     */
    public static void checkNotificationsEnabled(Context context){
        NotificationManagerCompat notification = NotificationManagerCompat.from(context);

        if (notification.areNotificationsEnabled()){
            return;
        }

        new AlertDialog.Builder(context)
                .setMessage(R.string.tips_open_notification)
                .setTitle(R.string.title_permission_enable)
                .setNegativeButton(R.string.common_cancel,(dialog,which)->{
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_enable,(dialog,which)->{
                    Intent intent = new Intent( Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE,context.getPackageName());
                    context.startActivity(intent);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Returns if overlays are already allowed. The enable button passes a package: URI, so the
     * overlay settings screen opens on this app's entry.
     */
    public static void checkFloatWindowEnabled(Context context){
        if (Settings.canDrawOverlays(context)){
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.tips_open_float_window)
                .setTitle(R.string.title_permission_enable)
                .setNegativeButton(R.string.common_cancel,(dialog,which)->{
                    dialog.dismiss();
                })
                .setPositiveButton(R.string.common_enable,(dialog,which)->{
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                    intent.setData(Uri.parse("package:" + context.getPackageName()));
                    context.startActivity(intent);
                    dialog.dismiss();
                })
                .show();
    }

   /**
    * Linear scan of FRIEND_LIST by id that returns the first match or null; entries held only in
    * MEMBER_LIST are not found.
    */
   public static Friend getFriend(long uid) {
        for (Friend friend : AppConfig.FRIEND_LIST) {
            if (friend.id == (uid)) {
                return friend;
            }
        }
        return null;
    }

    /**
     * Null when the uid is not in the friend list.
     */
    public static String getName(long uid) {
        Friend friend = getFriend(uid);
        return friend == null ? null : friend.name;
    }





}
