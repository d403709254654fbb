/*
 * Holds LiveKit settings shared across the process: one EGL context, a no-op coroutine
 * continuation for calling suspend functions from Java, camera and screencast capture options,
 * video publish defaults, and the room options built from them. init prepares a
 * TextureViewRenderer against that same EGL context and marks the view with a tag so later calls
 * skip it. Room creation picks up the EGL context through LIVEKIT_OVERRIDES, so the room and every
 * initialized renderer share one graphics context.
 */
package com.galvanix.webrtc.room;

import com.galvanix.meeting.plugin.R;

import io.livekit.android.LiveKitOverrides;
import io.livekit.android.RoomOptions;
import io.livekit.android.renderer.TextureViewRenderer;
import io.livekit.android.room.participant.AudioTrackPublishDefaults;
import io.livekit.android.room.participant.BackupVideoCodec;
import io.livekit.android.room.participant.VideoTrackPublishDefaults;
import io.livekit.android.room.track.CameraPosition;
import io.livekit.android.room.track.LocalAudioTrackOptions;
import io.livekit.android.room.track.LocalVideoTrackOptions;
import io.livekit.android.room.track.VideoCaptureParameter;
import io.livekit.android.room.track.VideoCodec;
import io.livekit.android.room.track.VideoPreset169;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

import livekit.org.webrtc.EglBase;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.RendererCommon;

public class LivekitRoomConfig {


    /**
     * Created once when the class loads and passed both to the room overrides and to every
     * renderer in init.
     */
    public static final EglBase EGL_BASE = EglBase.create();


    /**
     * Passed to every suspend call made from Java in this package. Its empty context and empty
     * resumeWith mean the results and exceptions those calls deliver are discarded.
     */
    public static final Continuation<Object> CONTINUATION = new Continuation<Object>() {

        @Override
        public CoroutineContext getContext() {
            return EmptyCoroutineContext.INSTANCE;
        }

        @Override
        public void resumeWith(Object o) {
        }
    };

    /**
     * All three capture values come from the H1080 preset, with the front camera as the starting
     * position.
     */
    public static final LocalVideoTrackOptions CAMERA_VIDEO_OPTIONS = new LocalVideoTrackOptions(
            false,
            "camera",
            CameraPosition.FRONT,
            new VideoCaptureParameter(VideoPreset169.H1080.getCapture().getHeight(), VideoPreset169.H1080.getCapture().getWidth(), VideoPreset169.H1080.getCapture().getMaxFps())

    );

    public static final LocalVideoTrackOptions SCREENCAST_VIDEO_OPTIONS = new LocalVideoTrackOptions(
            true,
            null,
            null,
            new VideoCaptureParameter(VideoPreset169.H1080.getCapture().getHeight(), VideoPreset169.H1080.getCapture().getWidth(), VideoPreset169.H1080.getCapture().getMaxFps())

    );

    /**
     * Shared by the room defaults and the screen-share publish: H1080 encoding and the VP8 codec.
     */
    public static final VideoTrackPublishDefaults VIDEO_PUBLISH_DEFAULTS = new VideoTrackPublishDefaults(VideoPreset169.H1080.getEncoding(), true, VideoCodec.VP8.getCodecName(), null, new BackupVideoCodec());


    public static final LiveKitOverrides LIVEKIT_OVERRIDES = new LiveKitOverrides(null, null, null, null, EGL_BASE, new PeerConnectionFactory.Options());

    /**
     * Bundles the camera options and video publish defaults above with audio options, so every
     * room created from it starts with these settings.
     */
    public static final RoomOptions ROOM_OPTIONS = new RoomOptions(true,
            true,
            null,
            new LocalAudioTrackOptions(true, true, true, true, true),
            CAMERA_VIDEO_OPTIONS,
            new AudioTrackPublishDefaults(20000, true, true),
            VIDEO_PUBLISH_DEFAULTS);

    /**
     * The R.id.initialized tag makes this run once per view. A later call with a different scaling
     * type is ignored for a view that is already initialized.
     */
    public static void init(TextureViewRenderer textureRenderer, RendererCommon.ScalingType type) {
        if (textureRenderer.getTag(R.id.initialized) != null) {
            return;
        }

        textureRenderer.init(EGL_BASE.getEglBaseContext(), null);
        textureRenderer.setScalingType(type);
        textureRenderer.setMirror(false);
        textureRenderer.setEnableHardwareScaler(true);
        textureRenderer.setTag(R.id.initialized, true);

    }

}
