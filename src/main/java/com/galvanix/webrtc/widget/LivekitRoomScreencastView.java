/*
 * Card showing a shared screen with the sharer's name and avatar. show binds the screencast and
 * attaches the renderer; attaching the card to a window resumes the renderer and detaching
 * releases it, with renderer visibility marking whether it is attached. A tap hands the screencast
 * to the full-size viewer.
 */
package com.galvanix.webrtc.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.App;
import com.galvanix.webrtc.entity.LivekitScreencast;
import com.galvanix.webrtc.room.LivekitRoomConfig;
import com.galvanix.webrtc.tools.VideoLivingManager;
import com.google.android.material.card.MaterialCardView;

import livekit.org.webrtc.RendererCommon;

public class LivekitRoomScreencastView extends MaterialCardView implements View.OnClickListener{
    private WebImageView icon;
    private TextView name;
    private MeetingVideoRenderer renderer;
    /**
     * Null until show runs; until then resume does nothing and release only hides the renderer.
     */
    private LivekitScreencast screencast;


    public LivekitRoomScreencastView(Context context, AttributeSet attrs) {
        super(context, attrs,0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        name = findViewById(R.id.name);
        icon = findViewById(R.id.icon);
        renderer = findViewById(R.id.renderer);
        setOnClickListener(this);
    }

    public void show(LivekitScreencast screencast) {
        this.screencast = screencast;
        name.setText(screencast.name);
        icon.load(App.getLogo(screencast.uid));
        resumeVideoRenderer();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseVideoRenderer();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        resumeVideoRenderer();
    }

    private void releaseVideoRenderer() {
        // Hidden even with no screencast bound, so a later resume sees GONE and attaches.
        renderer.setVisibility(GONE);
        if (screencast != null) {
            screencast.removeRenderer(renderer);
            renderer.release();
            renderer.setTag(R.id.initialized, null);
        }
    }

    private void resumeVideoRenderer() {
        // The GONE check stops show and onAttachedToWindow from adding the same renderer twice
        // when both run.
        if (screencast != null && renderer.getVisibility() == GONE) {
            renderer.setVisibility(VISIBLE);
            LivekitRoomConfig.init(renderer, RendererCommon.ScalingType.SCALE_ASPECT_BALANCED);
            screencast.addRenderer(renderer);
        }
    }

    @Override
    public void onClick(View v) {
        // Passes this card along with the screencast to the viewer.
        VideoLivingManager.open(getContext(),screencast,this);
    }
}
