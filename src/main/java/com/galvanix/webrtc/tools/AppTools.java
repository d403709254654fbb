/*
 * Static helpers for the meeting screens. They cover clipboard and toast feedback, local
 * broadcasts and JSON through Gson. They also handle text formatting and highlighting, view
 * measuring, sounds, vibration, screen wake-up and screen capture, and WebRTC camera and
 * video-track handling. The class holds no state. The methods are independent except for small
 * chains, such as showToastView(int) resolving a string and delegating, or isNotEmpty calling
 * isEmpty. Several helpers use AppConfig.APPLICATION instead of a passed Context, so it must be
 * set before play, highlight, screenLightOn or stopScreenCapture run.
 */
package com.galvanix.webrtc.tools;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galvanix.meeting.plugin.R;
import com.galvanix.webrtc.app.AppConfig;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import livekit.org.webrtc.Camera1Enumerator;
import livekit.org.webrtc.Camera2Enumerator;
import livekit.org.webrtc.CameraEnumerator;
import livekit.org.webrtc.CameraVideoCapturer;
import livekit.org.webrtc.VideoCapturer;
import livekit.org.webrtc.VideoSink;
import livekit.org.webrtc.VideoTrack;

public class AppTools {

    private AppTools() {
    }

    /**
     * Copies the TextView's current text as unlabelled plain text and confirms with a snackbar
     * anchored on that view; if the clipboard service is unavailable, nothing is copied and no
     * snackbar appears.
     */
    public static void copy(Context activity, TextView textView) {

        ClipboardManager clipboardManager = ContextCompat.getSystemService(activity, ClipboardManager.class);
        if (clipboardManager == null) {
            return;
        }
        clipboardManager.setPrimaryClip(ClipData.newPlainText(null, textView.getText().toString()));
        Snackbar.make(textView, R.string.tips_copy_success, Snackbar.LENGTH_SHORT).show();
    }


    /**
     * A null dialog is ignored, and only a dialog that is showing gets dismissed, so calling this
     * on an already closed dialog does nothing.
     */
    public static void dismiss(Dialog dialog) {

        if (dialog == null) {
            return;
        }

        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Joins elements by their toString values: empty input gives "", a single element gives just
     * that element, and [1, 2, 3] with ", " gives "1, 2, 3" with no trailing separator.
     */
    public static String join(Iterable<?> iterable, String separator) {
        Iterator<?> iterator = iterable.iterator();
        if (!iterator.hasNext()) {
            return "";
        } else {
            Object first = iterator.next();
            if (!iterator.hasNext()) {
                return first.toString();
            } else {
                StringBuilder buf = new StringBuilder(256);
                buf.append(first);
                while (iterator.hasNext()) {
                    buf.append(separator);
                    buf.append(iterator.next());
                }
                return buf.toString();
            }
        }
    }


    /**
     * The array length is fixed by size() before the loop, and the counter gives each element its
     * index in iteration order.
     */
    public static long[] getLongArray(List<Long> list) {
        long[] value = new long[list.size()];
        AtomicInteger atomicInteger = new AtomicInteger(0);
        for (Long aLong : list) {
            value[atomicInteger.getAndIncrement()] = aLong;
        }
        return value;
    }

    /**
     * True only when Long.parseLong accepts the whole string, meaning an optional sign and decimal
     * digits within the long range; "-42" passes while " 42", "4.2", "" and "9223372036854775808"
     * fail.
     */
    public static boolean isLong(String str) {
        if (str == null) {
            return false;
        }
        try {
            Long.parseLong(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Fire-and-forget playback: MediaPlayer.create returns the player already prepared, so it
     * starts at once and releases itself on completion. Errors while starting are swallowed.
     */
    public static void play(int res) {

        final MediaPlayer mp = MediaPlayer.create(AppConfig.APPLICATION, res);
        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            mp.setOnCompletionListener(MediaPlayer::release);
            mp.start();
        } catch (Exception ignore) {
        }
    }


    /**
     * A random UUID with its hyphens removed, giving 32 hex characters.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString().replaceAll("-", "");

    }


    /**
     * Only CheckBox views are touched; the view is disabled while setChecked runs and then
     * enabled, so it always ends enabled whatever its earlier state.
     */
    public static void setCheckBoxState(View view, boolean state) {
        if (view instanceof CheckBox) {
            MaterialCheckBox checkBox = (MaterialCheckBox) view;
            checkBox.setEnabled(false);
            ((CheckBox) view).setChecked(state);
            checkBox.setEnabled(true);
        }

    }

    /**
     * Linear scan; a null array counts as not containing the item.
     */
    public static boolean contains(long[] group, long item) {
        if (group == null) {
            return false;
        }
        for (long value : group) {
            if (value == item) {
                return true;
            }
        }
        return false;
    }

    public static String getString(Context context, int resId) {
        return context.getString(resId);
    }

    public static String getString(Context context, int resId, Object... args) {
        return context.getString(resId, args);
    }


    /**
     * Delivered only to receivers registered with LocalBroadcastManager in this process, not to
     * system-wide receivers.
     */
    public static void sendLocalBroadcast(Context context, Intent intent) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sends a bare Intent that carries only the action string and no extras.
     */
    public static void sendLocalBroadcast(Context context, String ACTION) {
        Intent intent = new Intent(ACTION);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * A null receiver returns early without touching LocalBroadcastManager.
     */
    public static void unregisterLocalReceiver(Context context, BroadcastReceiver receiver) {

        if (receiver == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }


    /**
     * Colours every case-insensitive occurrence of the keyword with the accent colour; a null or
     * blank keyword returns the text unstyled.
     */
    public static Spannable highlight(String data, String keyWord) {

        SpannableStringBuilder builder = new SpannableStringBuilder(data);

        if (keyWord == null || keyWord.trim().length() == 0) {
            return builder;
        }

        // Pattern.quote makes regex characters in the keyword literal, and the keyword is not
        // trimmed here. For data "Alice and ALI" and keyword "ali", spans cover 0-3 and 10-13.
        Matcher matcher = Pattern.compile(Pattern.quote(keyWord), Pattern.CASE_INSENSITIVE).matcher(data);

        while (matcher.find()) {
            // Each match gets a new span object, because setting an already attached span again
            // would move it to the last match; EXCLUSIVE_EXCLUSIVE keeps text inserted at either
            // edge unstyled.
            builder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(AppConfig.APPLICATION, R.color.hoxinColorAccent)), matcher.start(),
                    matcher.end(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }


    /**
     * Stops capturing, then disposes the capturer; if stopCapture is interrupted, the exception is
     * swallowed and dispose is not reached.
     */
    public static void stop(VideoCapturer videoCapturer) {
        if (videoCapturer == null) {
            return;
        }
        try {
            videoCapturer.stopCapture();
            videoCapturer.dispose();
        } catch (InterruptedException ignore) {

        }
    }

    /**
     * A null track or sink returns without doing anything.
     */
    public static void removeSink(VideoTrack videoTrack, VideoSink videoSink) {
        if (videoTrack == null || videoSink == null) {
            return;
        }
        videoTrack.removeSink(videoSink);
    }

    /**
     * A null track is ignored; otherwise the track is switched on or off without being released.
     */
    public static void setEnabled(VideoTrack videoTrack, boolean enabled) {
        if (videoTrack == null) {
            return;
        }
        videoTrack.setEnabled(enabled);
    }


    /**
     * Measures a view that may not be laid out yet, so its measured width and height can be read
     * afterwards; a view without layout params is treated as match-parent width and wrap-content
     * height.
     */
    public static void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        // With a parent spec of 0 (unspecified, size 0), a fixed width becomes an exact spec,
        // while match-parent and wrap-content become unspecified.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        // Only a positive fixed height is exact; wrap-content, match-parent and 0 measure
        // unbounded, so the view reports its natural height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
    }


    /**
     * Converts a dp value to pixels using the system display metrics.
     */
    public static int dip2px(float dpValue) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system display metrics rather than a context's, and the cast truncates: 10 dp
        // at density 2.75 is 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, metrics);
    }


    /**
     * Vibrates the device.
     *
     * @param context  context
     * @param duration vibration time in milliseconds
     */
    public static void vibrate(Context context, int duration) {
        Vibrator vibrator = ContextCompat.getSystemService(context, Vibrator.class);
        vibrator.vibrate(duration);
    }


    /**
     * Serializes an object to a JSON string.
     *
     * @param object object
     * @return String
     */
    public static String toJSONString(Object object) {
        // A new Gson with default settings is made per call, so null fields are left out of the
        // output.
        return new Gson().toJson(object);
    }


    /**
     * Parses JSON into an object of the given class.
     *
     * @param jsonString json
     * @param tClass     object class
     * @param <T>        object type
     * @return the parsed object
     */
    public static <T> T parseData(String jsonString, Class<T> tClass) {
        return new Gson().fromJson(jsonString, tClass);
    }


    /**
     * Parses JSON into an object of the given java.lang.reflect.Type.
     *
     * @param jsonString Json
     * @param type       type
     * @param <T>        type
     * @return the parsed object
     */
    public static <T> T parseData(String jsonString, Type type) {
        return new Gson().fromJson(jsonString, type);
    }


    /**
     * Parses a JSON array into a list.
     *
     * @param jsonString json string
     * @param tClass     element class
     * @param <T>        type
     * @return the parsed list
     */
    public static <T> List<T> parseList(String jsonString, Class<T> tClass) {

        // Builds the runtime type ArrayList<tClass>, so Gson creates elements of tClass instead of
        // generic maps, and the result is an ArrayList.
        ParameterizedType typeOfT = $Gson$Types.newParameterizedTypeWithOwner(null, ArrayList.class, tClass);

        return new Gson().fromJson(jsonString, typeOfT);
    }


    /**
     * Formats a duration in milliseconds as HH:mm:ss.
     */
    public static String formatToDurationTime(long duration) {
        StringBuilder str = new StringBuilder();
        int hour;
        int minute;
        int second;

        // Milliseconds are truncated to whole seconds, then split up: 3723500 ms gives 3723 s,
        // which is hour 1, minute 2 and second 3, so "01:02:03". Parts below 10 get a leading
        // zero, and hours above 99 print in full, as in "100:00:00".
        long allSecond = (duration / 1000);
        hour = (int) (allSecond / 3600);
        minute = (int) (allSecond % 3600) / 60;
        second = (int) (allSecond % 3600) % 60;
        if (hour > 9) {
            str.append(hour).append(":");
        } else {
            str.append("0").append(hour).append(":");
        }

        if (minute > 9) {
            str.append(minute).append(":");
        } else {
            str.append("0").append(minute).append(":");
        }

        if (second > 9) {
            str.append(second);
        } else {
            str.append("0").append(second);
        }

        return str.toString();
    }

    /**
     * A null or empty message shows nothing; the int overload resolves its string and ends up
     * here.
     */
    public static void showToastView(Context context, String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastView(Context context, int res) {
        showToastView(context, context.getString(res));
    }


    public static CameraVideoCapturer createCameraCapturer(Context context, boolean isFront) {

        // Camera2 is used when the device supports it, otherwise Camera1 capturing to a texture.
        // The name comes from getCameraName, which builds its own enumerator by the same rule, and
        // no capture event handler is passed.
        CameraEnumerator enumerator = Camera2Enumerator.isSupported(context) ? new Camera2Enumerator(context) : new Camera1Enumerator(true);

        String cameraName = getCameraName(context, isFront);

        return enumerator.createCapturer(cameraName, null);
    }


    public static String getCameraName(Context context, boolean isFront) {

        CameraEnumerator enumerator = Camera2Enumerator.isSupported(context) ? new Camera2Enumerator(context) : new Camera1Enumerator(true);

        String[] names = enumerator.getDeviceNames();
        for (String name : names) {
            // Returns the first device facing the requested way; if none matches, the first listed
            // device is used instead.
            if ((enumerator.isFrontFacing(name) && isFront) || (enumerator.isBackFacing(name) && !isFront)) {
                return name;
            }
        }

        return names[0];

    }

    /**
     * Opens the system consent screen for screen capture; the outcome arrives in the activity's
     * onActivityResult under requestCode, and its data Intent is what stopScreenCapture takes.
     */
    public static void openScreenCapture(Activity activity, int requestCode) {

        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        Intent intent = manager.createScreenCaptureIntent();
        activity.startActivityForResult(intent, requestCode);

    }

    /**
     * Stops and releases the player.
     */
    public static void destroy(MediaPlayer player) {

        if (player == null) {
            return;
        }

        // Stop and release sit in separate try blocks, so release still runs when stop throws.
        try {
            player.stop();
        } catch (Exception ignored) {

        }


        try {
            player.release();
        } catch (Exception ignored) {

        }

    }

    /**
     * Draws the app icon at its intrinsic size into a new bitmap, using ARGB_8888 when the icon is
     * not opaque and the smaller RGB_565 when it is.
     */
    public static Bitmap getAppLogo(Context context) {
        Drawable mAppIcon = context.getApplicationInfo().loadIcon(context.getPackageManager());
        Bitmap bitmap = Bitmap.createBitmap(mAppIcon.getIntrinsicWidth(), mAppIcon.getIntrinsicHeight(),
                mAppIcon.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        mAppIcon.setBounds(0, 0, mAppIcon.getIntrinsicWidth(), mAppIcon.getIntrinsicHeight());
        mAppIcon.draw(canvas);
        return bitmap;
    }


    /**
     * Wakes up the screen.
     */
    public static void screenLightOn() {

        PowerManager manager = ContextCompat.getSystemService(AppConfig.APPLICATION, PowerManager.class);

        // ACQUIRE_CAUSES_WAKEUP turns the screen on as the lock is taken, and the lock is released
        // right after, so the screen is not held on.
        @SuppressWarnings("deprecation") PowerManager.WakeLock mWakeLock = manager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK |
                        PowerManager.ACQUIRE_CAUSES_WAKEUP, AppConfig.APPLICATION.getPackageName());

        mWakeLock.acquire();
        mWakeLock.release();
    }


    /**
     * Reports a touch lying more than the window touch slop outside the decor view. With slop 16
     * and width 1080, x = 1100 is out, while x = 1090 and x = -10 are not.
     */
    public static boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();

        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }


    /**
     * Rebuilds a MediaProjection from the consent Intent with RESULT_OK and stops it; any
     * exception on the way is ignored.
     */
    public static void stopScreenCapture(Intent intent) {
        MediaProjectionManager manager = (MediaProjectionManager) AppConfig.APPLICATION.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        try {
            MediaProjection projection = manager.getMediaProjection(Activity.RESULT_OK, intent);
            if (projection != null) {
                projection.stop();
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Crops the meeting background to the screen's aspect ratio.
     */
    public static Drawable getMeetingBackground(Context context) {
        // Returns null when the drawable or its bitmap is missing.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.meeting_background);

        if (bitmapDrawable == null) {
            return null;
        }

        Bitmap sourceBitmap = bitmapDrawable.getBitmap();

        if (sourceBitmap == null) {
            return null;
        }

        int targetWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int targetHeight = Resources.getSystem().getDisplayMetrics().heightPixels;

        int srcWidth = sourceBitmap.getWidth();
        int srcHeight = sourceBitmap.getHeight();

        // newHeight is the source height matching the screen's aspect at full source width. For a
        // 1080x2400 screen and a 1440x3600 source it is 3200, so the top 400 rows are dropped. For
        // a 1080x1920 source it is 2400, which is too tall, so the else branch keeps 864 columns
        // starting at x = 108.
        int newHeight = targetHeight * srcWidth / targetWidth;
        if (newHeight <= srcHeight) {
            // keep full width, crop from the bottom
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, srcHeight - newHeight, srcWidth, newHeight);
        } else {
            // keep full height, crop width around the center
            int newWidth = targetWidth * srcHeight / targetHeight;
            int offsetX = (srcWidth - newWidth) / 2;
            sourceBitmap = Bitmap.createBitmap(sourceBitmap, offsetX, 0, newWidth, srcHeight);
        }

        return new BitmapDrawable(context.getResources(), sourceBitmap);
    }

}
