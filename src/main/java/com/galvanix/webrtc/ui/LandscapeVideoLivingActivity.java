/*
 * Shows one video track full screen, with a close button that is toggled by tapping the video.
 * initComponents takes the current track from VideoLivingManager, attaches the renderer to it and
 * registers a local receiver. A member-quit or video-closed broadcast carrying the same uid closes
 * the screen. onDestroy detaches and releases the renderer, unregisters the receiver and calls
 * VideoLivingManager.cleanup.
 */
package com.galvanix.webrtc.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.room.LivekitRoomConfig;
import com.galvanix.webrtc.tools.VideoLivingManager;

import io.livekit.android.renderer.TextureViewRenderer;
import io.livekit.android.room.track.VideoTrack;

import java.util.Objects;

import livekit.org.webrtc.RendererCommon;

public class LandscapeVideoLivingActivity extends BaseActivity {
    private VideoTrack videoTrack;
    private TextureViewRenderer renderer;
    private View closeView;
    /**
     * Taken from the intent and compared with the uid in each received broadcast.
     */
    private String  uid;
    private QuitedBroadcastReceiver quitedBroadcastReceiver;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // These flags are set before super.onCreate so the window shows over the lock screen,
        // turns the screen on and keeps it on while the video plays.
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        );
        setStatusBarColor(Color.TRANSPARENT);
        super.onCreate(savedInstanceState);
    }


    @Override
    protected boolean isWindowFullscreen() {
        return true;
    }

    @Override
    public void initComponents() {
        uid = getIntent().getStringExtra(Constant.ATTR_UID);
        videoTrack = VideoLivingManager.getCurrVideoTrack();
        renderer = findViewById(R.id.renderer);
        renderer.setOnClickListener(this);
        // The renderer gets aspect-fill scaling before it is attached to the track.
        LivekitRoomConfig.init(renderer, RendererCommon.ScalingType.SCALE_ASPECT_FILL);
        // If attaching throws, for example when no current track exists, the screen closes and
        // returns before the close view and the receiver are set up.
        try {
            videoTrack.addRenderer(renderer);
        } catch (Exception ignored) {
            supportFinishAfterTransition();
            return;
        }
        closeView = findViewById(R.id.close);
        closeView.setOnClickListener(v -> supportFinishAfterTransition());

        quitedBroadcastReceiver = new QuitedBroadcastReceiver();
        // Registered as a local receiver here and unregistered in onDestroy.
        registerLocalReceiver(quitedBroadcastReceiver, quitedBroadcastReceiver.getIntentFilter());

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The renderer is detached first, then released; the track can be null if the manager gave
        // none.
        if (videoTrack != null) {
            videoTrack.removeRenderer(renderer);
        }
        if (renderer != null) {
            renderer.release();
        }
        videoTrack = null;
        unregisterLocalReceiver(quitedBroadcastReceiver);
        //退出界面时候清理界面资源
        VideoLivingManager.cleanup();
    }

    @Override
    public void onClick(View v) {
        // Only the renderer uses this listener, since closeView has its own lambda, so each tap on
        // the video shows or hides the close button.
        if (closeView.getVisibility() == View.VISIBLE) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes with the same transition as the close button.
        supportFinishAfterTransition();
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_livekit_video_living;
    }

    public class QuitedBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String intentUid = intent.getStringExtra(Constant.ATTR_UID);
            // Objects.equals also matches two nulls, so a broadcast without a uid closes a screen
            // that was opened without one.
            if (Objects.equals(uid,intentUid)) {
                supportFinishAfterTransition();
            }
        }


        IntentFilter getIntentFilter() {
            IntentFilter filter = new IntentFilter();
            filter.addAction(IntentAction.ACTION_MEETING_MEMBER_QUITED);
            filter.addAction(IntentAction.ACTION_MEETING_VIDEO_CLOSED);
            return filter;
        }
    }
}
