/*
 * Card showing one meeting participant: avatar, name, microphone and connection-quality icons, a
 * spinning wait icon while disconnected, a screen-sharing marker and a video renderer. show binds
 * a member and refreshes every part from it, while later per-event calls each update one part. The
 * renderer is attached to the member only while the camera is on and the card is in a window, and
 * its visibility is the flag telling whether it is attached, which the release and resume helpers
 * both check or set. Tapping the fullscreen icon opens the member's video track in a larger
 * viewer.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.constant.Constant;
import com.galvanix.webrtc.constant.IntentAction;
import com.galvanix.webrtc.entity.LivekitRoomMember;
import com.galvanix.webrtc.room.LivekitRoomConfig;
import com.galvanix.webrtc.tools.AppTools;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.google.android.material.card.MaterialCardView;

import io.livekit.android.room.participant.ConnectionQuality;
import io.livekit.android.room.participant.Participant;
import io.livekit.android.room.track.TrackPublication;
import io.livekit.android.room.track.VideoTrack;

import livekit.org.webrtc.RendererCommon;

public class LivekitRoomMemberView extends MaterialCardView implements View.OnClickListener {

    private TextView name;
    private WebImageView icon;
    private ImageView iconMicrophone;
    private ImageView iconConnectionQuality;
    private ImageView iconOpenFullscreen;
    private View labelOpenFullscreen;
    private ImageView waitingView;
    private View screenSharingView;
    private MeetingVideoRenderer renderer;
    /**
     * Null until show runs, which the attach and detach hooks check; protected so the self view
     * can update its participant.
     */
    protected LivekitRoomMember member;

    public LivekitRoomMemberView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        icon = findViewById(R.id.icon);
        name = findViewById(R.id.name);
        iconMicrophone = findViewById(R.id.icon_microphone);
        iconConnectionQuality = findViewById(R.id.icon_connection_quality);
        iconOpenFullscreen = findViewById(R.id.icon_open_fullscreen);
        labelOpenFullscreen = findViewById(R.id.label_open_fullscreen);
        waitingView = findViewById(R.id.icon_waiting);
        screenSharingView = findViewById(R.id.screenSharingView);
        renderer = findViewById(R.id.renderer);
        iconOpenFullscreen.setOnClickListener(this);
    }

    public void show(LivekitRoomMember m) {
        setTag(m.uid);
        member = m;
        icon.setVisibility(VISIBLE);
        icon.load(App.getLogo(m.uid));
        iconMicrophone.setSelected(m.isMicrophoneOn());
        name.setText(m.name);
        checkConnected();
        switchScreenSharingView(m.isScreenShareEnabled());
        switchVideoRenderer(m.isCameraEnabled());
        switchConnectionQuality(m.getConnectionQuality());
    }

    public void checkConnected() {
        if (member.isConnected()) {
            onConnected();
        } else {
            onDisconnected();
        }
    }

    public void onConnected() {
        icon.setForeground(null);
        waitingView.setVisibility(GONE);
        if (waitingView.getAnimation() != null) {
            waitingView.getAnimation().cancel();
            waitingView.setAnimation(null);
        }
    }

    /**
     * Dims the avatar, starts the spinner, hides the screen-share marker and drops the video if it
     * is showing.
     */
    public void onDisconnected() {
        icon.setForeground(ContextCompat.getDrawable(getContext(), R.drawable.card_translucent_background_8dp));
        waitingView.setVisibility(VISIBLE);
        waitingView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.rotate_360));
        screenSharingView.setVisibility(GONE);
        // A visible renderer means video is attached, so release runs only in that case.
        releaseVideoRenderer(renderer.getVisibility() == VISIBLE);
    }

    public void onMicrophoneStateChanged(boolean on) {
        iconMicrophone.setSelected(on);
    }

    private void switchScreenSharingView(boolean isScreenShareEnabled) {
        screenSharingView.setVisibility(isScreenShareEnabled ? VISIBLE : GONE);
    }

    private void switchVideoRenderer(boolean videoEnabled) {
        // Acts only on a change: on attaches when nothing is shown, off releases a shown renderer.
        if (videoEnabled && renderer.getVisibility() == GONE) {
            resumeVideoRenderer(true);
        }

        if (!videoEnabled && renderer.getVisibility() == VISIBLE) {
            releaseVideoRenderer(true);
            // Only this camera-off change broadcasts the uid; releases caused by disconnect or
            // detach send nothing.
            Intent intent = new Intent(IntentAction.ACTION_MEETING_VIDEO_CLOSED);
            intent.putExtra(Constant.ATTR_UID, member.uid);
            AppTools.sendLocalBroadcast(getContext(), intent);
        }
    }


    /**
     * The parameter is a guard rather than the camera state: false makes the method a no-op, and
     * callers pass either renderer visibility or the camera flag.
     */
    private void releaseVideoRenderer(boolean videoEnabled) {
        if (videoEnabled) {
            iconOpenFullscreen.setVisibility(GONE);
            labelOpenFullscreen.setVisibility(GONE);
            member.removeRenderer(renderer);
            renderer.setVisibility(GONE);
            renderer.release();
            renderer.setTag(R.id.initialized, null);
        }
    }

    /**
     * The renderer is set to balanced aspect scaling before being added to the member, and the
     * fullscreen controls appear together with the video.
     */
    private void resumeVideoRenderer(boolean videoEnabled) {
        if (videoEnabled) {
            LivekitRoomConfig.init(renderer, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            renderer.setVisibility(VISIBLE);
            member.addRenderer(renderer);
            iconOpenFullscreen.setVisibility(VISIBLE);
            labelOpenFullscreen.setVisibility(VISIBLE);
        }
    }


    public void switchScreenSharingView(Participant p) {
        switchScreenSharingView(p.isScreenShareEnabled());
    }

    public void switchVideoRenderer(Participant p) {
        switchVideoRenderer(p.isCameraEnabled());
    }

    /**
     * UNKNOWN hides the icon; EXCELLENT, GOOD and POOR each pick an image, and any other value
     * leaves the icon visible with its previous image.
     */
    public void switchConnectionQuality(ConnectionQuality quality) {
        if (quality == ConnectionQuality.UNKNOWN) {
            iconConnectionQuality.setVisibility(GONE);
            return;
        }

        iconConnectionQuality.setVisibility(VISIBLE);
        if (quality == ConnectionQuality.EXCELLENT) {
            iconConnectionQuality.setImageResource(R.drawable.icon_signal_quality_excellent);
        }
        if (quality == ConnectionQuality.GOOD) {
            iconConnectionQuality.setImageResource(R.drawable.icon_signal_quality_good);
        }
        if (quality == ConnectionQuality.POOR) {
            iconConnectionQuality.setImageResource(R.drawable.icon_signal_quality_poor);
        }
    }

    /**
     * Frees the renderer when the card leaves the window; the camera flag is the guard, so with
     * the camera off nothing is released.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (member != null) {
            releaseVideoRenderer(member.isCameraEnabled());
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (member != null) {
            // Reattaches only when the camera is on and nothing is attached, so the renderer is
            // never added twice, then refreshes the connection look.
            resumeVideoRenderer(member.isCameraEnabled() && renderer.getVisibility() == GONE);
            checkConnected();
        }
    }

    @Override
    public void onClick(View v) {
        int width,height;
        TrackPublication publication = member.getTrackPublication();
        VideoTrack videoTrack = member.getVideoTrack();
        // Missing dimensions become 0 by 1, so the viewer never receives a zero height.
        width = publication.getDimensions() == null ? 0 : publication.getDimensions().getWidth();
        height = publication.getDimensions() == null ? 1 : publication.getDimensions().getHeight();
        VideoLivingManager.open(getContext(),member.uid,videoTrack,width, height,this);
    }
}
