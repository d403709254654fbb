/*
 * Runs the incoming-call alert for one caller: a ringing foreground notification with ignore,
 * hang-up and answer actions, plus a top overlay with answer and reject buttons when overlay
 * drawing is allowed. onStartCommand reads the caller and call type, then either takes the busy
 * path or starts ringing, arms a timeout and shows the overlay. The caller, the shared chatCall
 * record and the notification id (the caller's id) are used by every later path. Each way out
 * (answer, reject, ignore, timeout, cancel by the caller, handled on another device) records a
 * call state through addMissedMessage or stops the service. releaseResource undoes the ringing,
 * timer, overlay and observer registration.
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.api.WebrtcServiceManager;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.app.Global;
import com.galvanix.webrtc.cim.CIMEventObserver;
import com.galvanix.webrtc.cim.CIMObserverManager;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.GlobalEventKey;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.constant.MessageAction;
import com.galvanix.webrtc.constant.RealtimeCallState;
import com.galvanix.webrtc.constant.RealtimeCallType;
import com.galvanix.webrtc.entity.ChatCall;
import com.galvanix.webrtc.entity.Friend;
import com.galvanix.webrtc.listener.CloudImageLoadListener;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.CallRemindManager;
import com.galvanix.webrtc.tools.CloudImageLoaderFactory;
import com.galvanix.webrtc.ui.VideoIncomingCallActivity;
import com.galvanix.webrtc.ui.VoiceIncomingCallActivity;
import com.galvanix.webrtc.widget.WebImageView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.HashMap;
import java.util.Map;

/**
 * 点对点来电通知
 */
public class P2PIncomingNotificationService extends Service implements CIMEventObserver
{
	/**
	 * Plays the ring. It starts in showNotification and stops in releaseResource.
	 */
	private CallRemindManager callRemindManager;
	/**
	 * Receives the ignore, hang-up and missed-call-tap broadcasts from this service's own
	 * notifications. It is registered in onStartCommand and unregistered in onDestroy.
	 */
	private CallBroadcastReceiver callBroadcastReceiver;
	private Friend friend;

	private View floatWindowView;
	/**
	 * Call record shared by all outcome paths. Its role is fixed to taker in onCreate, type is set
	 * per start, and state is overwritten by addMissedMessage just before each event is sent.
	 */
	private ChatCall chatCall;
	private WindowManager windowManager;
	private Bitmap notifySmallIcon;
	
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	/**
	 * 来电要显示的服务
	 */
	public P2PIncomingNotificationService()
	{

	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		callRemindManager = new CallRemindManager(this);
		
		chatCall = new ChatCall();
		chatCall.role = ChatCall.ROLE_TAKER;
		callBroadcastReceiver = new CallBroadcastReceiver();
		notifySmallIcon = AppTools.getAppLogo(this);
	}

	/**
	 * Stamps the outcome onto chatCall and sends it as a call-finished global event keyed by type,
	 * duration, role, state and the caller's id. friend must already be set by onStartCommand.
	 */
	private void addMissedMessage(byte state) {
		chatCall.state  = state;
		Map<String, Object> map = new HashMap<>();
		map.put("type", chatCall.type);
		map.put("duration", chatCall.duration);
		map.put("role", chatCall.role);
		map.put("state",chatCall.state);
		map.put("uid", friend.id);
		App.sendGlobalEvent(GlobalEventKey.ACTION_CALL_FINISHED, map);
	}

	/**
	 * 显示一个悬浮框，在有电话呼入的时候，可以让使用者点击接听或拒绝
	 */
	private void buildFloatWindow(final byte type) {
		// Without overlay permission the overlay is skipped, and the notification actions remain
		// the only way to answer or reject.
		if (!Settings.canDrawOverlays(this)){
			return;
		}

		// 添加悬浮窗口
		WindowManager.LayoutParams params  = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		params.format  = PixelFormat.RGBA_8888;
		params.gravity = Gravity.TOP;
		// Not focusable and not touch-modal, so the banner takes no key focus and touches outside
		// it reach the app underneath.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
		params.width =  WindowManager.LayoutParams.MATCH_PARENT;
		params.height  = WindowManager.LayoutParams.WRAP_CONTENT;

		floatWindowView = LayoutInflater.from(this).inflate(R.layout.layout_incoming_call_float_view,null,false);
		windowManager.addView(floatWindowView, params);

		FloatingActionButton cancelButton  = floatWindowView.findViewById(R.id.button_off);
		FloatingActionButton confirmButton = floatWindowView.findViewById(R.id.button_on);
		cancelButton.setOnClickListener(v->onCallingRejected());
		confirmButton.setOnClickListener(v->onAgreeClicked(type));

		WebImageView logo = floatWindowView.findViewById(R.id.logo);
		TextView name     = floatWindowView.findViewById(R.id.name);
		TextView description = floatWindowView.findViewById(R.id.description);

		logo.load(App.getLogo(friend.id));
		name.setText(friend.name);

		if(RealtimeCallType.VOICE == type){
			confirmButton.setImageResource(R.drawable.icon_calling_confirm);
			description.setText(this.getString(R.string.hint_notify_incoming_voice_chatting));
		}

		if(RealtimeCallType.VIDEO == type){
			confirmButton.setImageResource(R.drawable.icon_calling_video_on);
			description.setText(this.getString(R.string.hint_notify_incoming_video_chatting));
		}
	}

	private void onAgreeClicked(byte type) {
		// Drops the pending timeout so it cannot post a missed notice after the user has answered.
		timeoutHandler.removeCallbacksAndMessages(null);
		Intent intent =  getActivityIntent(type);
		intent.putExtra(Constant.ATTR_CALLING_ON, true);
		startActivity(intent);
		// stopSelf leads to onDestroy and releaseResource, which stop the ring and remove the
		// overlay.
		stopSelf();
	}

	/**
	 * 在对方没有在指定时间内接听线通话超时则回调此方法
	 */
	Handler timeoutHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Fires Constant.CALL_TIME_OUT after the start. msg.what carries the call type, which
			// onStartCommand passed as the message code. The service is not stopped here. It stays
			// in the foreground with the missed-call notice until that notice is tapped.
			addMissedMessage(RealtimeCallState.TIMEOUT);

			byte type = (byte) msg.what;
			buildMissedNotification(type);
			releaseResource();
		}
	};

	/**
	 * 构建未接听消息通知
	 */
	private void buildMissedNotification(final byte type){
		// Reuses notification id (int) friend.id, so the missed notice replaces the ringing one in
		// place.
		NotificationCompat.Builder builder = new NotificationCompat.Builder(this, Constant.CALL_INCOMING_NTF_CHANNEL_ID);

		builder.setAutoCancel(true);
		builder.setOngoing(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));
		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
		if(RealtimeCallType.VOICE == type){
			builder.setTicker(this.getString(R.string.hint_notify_incoming_voice_call_timeout));
			builder.setContentText(this.getString(R.string.hint_notify_incoming_voice_call_timeout));
		}
		if(RealtimeCallType.VIDEO == type){
			builder.setContentText(this.getString(R.string.hint_notify_incoming_video_call_timeout));
			builder.setTicker(this.getString(R.string.hint_notify_incoming_video_call_timeout));
		}
		builder.setContentTitle(friend.name);
		// Tapping sends ACTION_INCOMING_MISS_CLICKED, limited to this package, to
		// callBroadcastReceiver, which opens the app and stops the service.
		builder.setContentIntent(PendingIntent.getBroadcast(this,0, new Intent(IntentAction.ACTION_INCOMING_MISS_CLICKED).setPackage(getPackageName()),PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
		startForeground((int) friend.id, builder.build());

		CloudImageLoaderFactory.get().downloadOnly(this, App.getLogo(friend.id), new CloudImageLoadListener(){
			@Override
			public void onImageLoadFailure(Object model) {
				// If the avatar fails to load, the app logo is used as the large icon, so the
				// notice is still reposted.
				onImageLoadSucceed(model,notifySmallIcon);
			}

			@Override
			public void onImageLoadSucceed(Object model, Bitmap bitmap) {
				builder.setLargeIcon(bitmap);
				startForeground((int) friend.id, builder.build());
			}
		});
	}

	/**
	 * 构建通知栏消息
	 */
	private void buildNotification(byte type){

		NotificationCompat.Builder builder = new NotificationCompat.Builder(this,Constant.CALL_INCOMING_NTF_CHANNEL_ID);

		builder.setAutoCancel(false);
		builder.setOngoing(true);
		builder.setWhen(System.currentTimeMillis());
		builder.setSmallIcon(IconCompat.createWithBitmap(notifySmallIcon));
		builder.setPriority(NotificationCompat.PRIORITY_MAX);
		// The content tap only opens the incoming screen. The answer action takes request code
		// friend.id + 1, as a PendingIntent sharing the tap's code would carry ATTR_CALLING_ON to a
		// plain tap too.
		builder.setContentIntent(PendingIntent.getActivity(this, (int) friend.id,getActivityIntent(type),PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));

		// Ignore and hang-up are package-limited broadcasts handled by CallBroadcastReceiver. Only
		// the answer action opens an activity directly.
		builder.addAction(0, AppTools.getString(this,R.string.action_call_ignore),PendingIntent.getBroadcast(this, 0, new Intent(IntentAction.ACTION_INCOMING_CALL_IGNORE).setPackage(getPackageName()),PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));
		builder.addAction(0, AppTools.getString(this,R.string.action_call_hang_up),PendingIntent.getBroadcast(this, 1, new Intent(IntentAction.ACTION_INCOMING_CALL_HANG_UP).setPackage(getPackageName()),PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));

		Intent intent =  getActivityIntent(type);
		intent.putExtra(Constant.ATTR_CALLING_ON, true);
		builder.addAction(0,AppTools.getString(this,R.string.action_call_agree),PendingIntent.getActivity(this, (int) friend.id + 1,intent,PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE));

		if(RealtimeCallType.VOICE == type){
			builder.setTicker(this.getString(R.string.hint_notify_incoming_voice_chatting));
			builder.setContentText(this.getString(R.string.hint_notify_incoming_voice_chatting));
		}

		if(RealtimeCallType.VIDEO == type){
			builder.setContentText(this.getString(R.string.hint_notify_incoming_video_chatting));
			builder.setTicker(this.getString(R.string.hint_notify_incoming_video_chatting));
		}

		builder.setContentTitle(friend.name);
		// The first post starts the ring. The repost after the avatar loads passes false, so
		// ringing is not started a second time.
		showNotification(builder.build(),true);

		CloudImageLoaderFactory.get().downloadOnly(this, App.getLogo(friend.id), new CloudImageLoadListener(){
			@Override
			public void onImageLoadFailure(Object model) {
				onImageLoadSucceed(model,notifySmallIcon);
			}

			@Override
			public void onImageLoadSucceed(Object model, Bitmap bitmap) {
				builder.setLargeIcon(bitmap);
				showNotification(builder.build(), false);
			}
		});
	}

	private void showNotification(Notification notification, boolean startRing){

		// Every call re-enters the foreground under the caller's id, which updates the existing
		// notification rather than adding a second one.
		startForeground((int) friend.id,notification);

		if(!startRing)return;

		callRemindManager.start();
	}
	
	/**
	 * A component is set only for VOICE or VIDEO. The caller is attached so the incoming-call
	 * screen can show it.
	 */
	private Intent getActivityIntent(byte type){
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		if(RealtimeCallType.VOICE == type){
			intent.setClass(this, VoiceIncomingCallActivity.class);
		}
		if(RealtimeCallType.VIDEO == type){
			intent.setClass(this, VideoIncomingCallActivity.class);
		}
		intent.putExtra(Friend.class.getName(), friend);
		return intent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		
		// A new receiver and observer registration happens on each start command. START_NOT_STICKY
		// means the service is not restarted with a null intent after being killed.
		AppTools.screenLightOn();
		CIMObserverManager.register(this);
		ContextCompat.registerReceiver(this,callBroadcastReceiver,callBroadcastReceiver.getIntentFilter(),ContextCompat.RECEIVER_NOT_EXPORTED);

		// The type defaults to VOICE when the extra is absent.
		byte type = intent.getByteExtra(Constant.ATTR_TYPE, RealtimeCallType.VOICE);
		friend    = (Friend) intent.getSerializableExtra(Friend.class.getName());

		chatCall.type = type;
		// State 1 is held only until an outcome overwrites it in addMissedMessage.
		chatCall.state = 1;

		if(isBusyAction(intent.getAction())) {
			// Busy path: the caller is told the line is busy, a missed notice is shown and BUSY is
			// recorded, with no ringing, timeout or overlay.
			WebrtcServiceManager.busyCall(friend.id);
			buildMissedNotification(type);
			addMissedMessage(RealtimeCallState.BUSY);
		}else{
			Global.setIncomingCallState(this,1);
			buildNotification(type);
			// The call type rides in the message code and is read back in timeoutHandler.
			timeoutHandler.sendEmptyMessageDelayed(type, Constant.CALL_TIME_OUT);
			buildFloatWindow(type);
		}

		return START_NOT_STICKY;
	}

	// 设备处于电话繁忙，或者，设备处于APP音视频繁忙时
	private boolean isBusyAction(String action){
		return IntentAction.ACTION_CALL_INCOMING_BUSY.equals(action) || App.isPhoneCallBusy(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		releaseResource();
		// Passing false leaves the last notification posted (such as a missed notice) instead of
		// removing it.
		stopForeground(false);
		unregisterReceiver(callBroadcastReceiver);
	}

	/**
	 * This can run twice, after a timeout or cancel and again in onDestroy. The attach check keeps
	 * it from removing an overlay that is already gone.
	 */
	private void releaseResource() {
		Global.setIncomingCallState(this,0);
		timeoutHandler.removeCallbacksAndMessages(null);
		CIMObserverManager.unregister(this);
		callRemindManager.stop();
		if(floatWindowView != null && floatWindowView.isAttachedToWindow()){
			windowManager.removeView(floatWindowView);
		}
	}

	/**
	 * 处理主动方(拨打方)发起取消通话时，弹出提示消息，并复位音视频相关业务
	 */
	@Override
	public void onMessageReceived(Bundle attachs, com.galvanix.webrtc.entity.Message message) {
		// Only messages from the current caller count. 906 is handled as the caller cancelling;
		// 928 and 929 mean the call was taken or refused on another device, and the service simply
		// stops.
		if(message.sender == friend.id && MessageAction.ACTION_906.equals(message.action)){
			onCallingCanceled();
		}

		if(message.sender == friend.id && MessageAction.ACTION_928.equals(message.action)){
			AppTools.showToastView(getApplicationContext(),R.string.tips_call_accept_other_device);
			stopSelf();
		}

		if(message.sender == friend.id && MessageAction.ACTION_929.equals(message.action)){
			AppTools.showToastView(getApplicationContext(),R.string.tips_call_reject_other_device);
			stopSelf();
		}
	}

	// 在本设备上拒绝来电呼叫
	private void onCallingRejected(){
		WebrtcServiceManager.rejectCall(friend.id);
		addMissedMessage(RealtimeCallState.REJECT);
		stopSelf();
	}

	// 设备上忽略来电呼叫，
	private void onCallingIgnored(){
		addMissedMessage(RealtimeCallState.IGNORED);
		stopSelf();
	}

	// 主动方（拨打者）取消通通话
	private void onCallingCanceled(){
		// Like the timeout path, the service stays alive with the missed notice until the user
		// taps it.
		addMissedMessage(RealtimeCallState.CANCEL);
		buildMissedNotification(chatCall.type);
		releaseResource();
	}


	public class CallBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (IntentAction.ACTION_INCOMING_CALL_HANG_UP.equals(intent.getAction())) {
				onCallingRejected();
			}

			if (IntentAction.ACTION_INCOMING_CALL_IGNORE.equals(intent.getAction())) {
				onCallingIgnored();
			}

			if (IntentAction.ACTION_INCOMING_MISS_CLICKED.equals(intent.getAction())) {
				// 点击后-打开APP
				Intent app = getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
				app.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(app);
				// true removes the missed notice before stopping, unlike onDestroy, which leaves
				// it in place.
				stopForeground(true);
				stopSelf();
			}
		}

		IntentFilter getIntentFilter(){
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(IntentAction.ACTION_INCOMING_CALL_HANG_UP);
			intentFilter.addAction(IntentAction.ACTION_INCOMING_CALL_IGNORE);
			intentFilter.addAction(IntentAction.ACTION_INCOMING_MISS_CLICKED);
			return intentFilter;
		}
	}
}
