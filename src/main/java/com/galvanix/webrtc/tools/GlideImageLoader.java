/*
 * Loads pictures through Glide's generated API on two paths. The download methods fetch a Bitmap
 * into a CustomTarget and report the outcome to a CloudImageLoadListener, while loadAndApply and
 * loadGrayscale build a Drawable request with request() and put it into an ImageView. get is the
 * only blocking method. Two private BitmapTransformations do the blur and the grayscale, and their
 * cache keys, equals and hashCode keep each transformed result cached apart from the plain
 * picture.
 */
package com.galvanix.webrtc.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.galvanix.webrtc.app.GlideApp;
import com.galvanix.webrtc.app.GlideRequest;
import com.galvanix.webrtc.listener.CloudImageApplyListener;
import com.galvanix.webrtc.listener.CloudImageLoadListener;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * CloudImageLoader on Glide's generated API, so GlobalGlideModule's cache settings apply. Results
 * of the download methods arrive on the main thread.
 */
public class GlideImageLoader implements CloudImageLoader {

    /**
     * How many times downloadBlur shrinks the picture when no level is given.
     */
    private static final int DEFAULT_BLUR_LEVEL = 25;

    /**
     * Blocks until the picture is loaded, so it must not run on the main thread. Null on failure.
     */
    @Override
    public Bitmap get(Context context, String url) {
        // submit().get() waits for the full load, and any failure, including interruption, ends in
        // the catch.
        try {
            return GlideApp.with(context.getApplicationContext()).asBitmap().load(url).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void downloadOnly(Context context, String url, CloudImageLoadListener listener) {
        // Loaded with the application's lifecycle, so no screen or service stop can swallow the
        // result: the listener hears exactly once.
        download(GlideApp.with(context.getApplicationContext()).asBitmap(), url, listener);
    }

    /**
     * blurLevel is how many times the picture is shrunk before it is stretched back; the larger,
     * the blurrier.
     */
    @Override
    public void downloadBlur(Context context, String url, int blurLevel, CloudImageLoadListener listener) {
        // Unlike downloadOnly, the request is bound to the given context's lifecycle, so a screen
        // being destroyed can clear the load before the listener hears.
        download(GlideApp.with(context).asBitmap().transform(new BlurTransformation(blurLevel)), url, listener);
    }

    @Override
    public void downloadBlur(Context context, String url, CloudImageLoadListener listener) {
        // With 25, a 1000x600 picture is shrunk to 40x24 and stretched back.
        downloadBlur(context, url, DEFAULT_BLUR_LEVEL, listener);
    }

    @Override
    public void loadAndApply(ImageView imageView, String url, int placeholder) {
        // The placeholder rules of request() apply, and into() cancels any earlier request on the
        // same view.
        request(imageView, url, placeholder).into(imageView);
    }

    @Override
    public void loadAndApply(ImageView imageView, String url, CloudImageApplyListener listener) {
        // Placeholder 0 means a failed load leaves no error image, and only the listener reports
        // it.
        loadAndApply(imageView, url, 0, listener);
    }

    @Override
    public void loadAndApply(ImageView imageView, String url, int placeholder, CloudImageApplyListener listener) {
        request(imageView, url, placeholder).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, @NonNull Target<Drawable> target, boolean isFirstResource) {
                // Called before Glide applies the error image.
                listener.onImageApplyFailure(url, imageView);
                // False lets Glide still show the error image.
                return false;
            }

            @Override
            public boolean onResourceReady(@NonNull Drawable resource, @NonNull Object model, Target<Drawable> target, @NonNull DataSource dataSource, boolean isFirstResource) {
                // Returning false leaves setting the drawable to Glide, so the listener is only
                // told, not made to apply it.
                listener.onImageApplySucceed(url, imageView, resource);
                return false;
            }
        }).into(imageView);
    }

    @Override
    public void loadGrayscale(ImageView imageView, String url, int placeholder) {
        // The grayscale key differs from the colour one, so both versions of a URL are cached
        // separately.
        request(imageView, url, placeholder).transform(new GrayscaleTransformation()).into(imageView);
    }

    /**
     * A placeholder of 0 means none; otherwise it also stands in when the load fails.
     */
    private GlideRequest<Drawable> request(ImageView imageView, String url, int placeholder) {
        // Bound to the view's host lifecycle, so leaving that screen stops the load.
        GlideRequest<Drawable> request = GlideApp.with(imageView).load(url);
        if (placeholder != 0) {
            // The same resource serves while loading and after a failure.
            request = request.placeholder(placeholder).error(placeholder);
        }
        return request;
    }

    private void download(GlideRequest<Bitmap> request, String url, CloudImageLoadListener listener) {
        // Before setupAppConfig every logo URL is empty.
        if (TextUtils.isEmpty(url)) {
            // TextUtils.isEmpty also covers null, so no request is started and failure is reported
            // at once.
            listener.onImageLoadFailure(url);
            return;
        }
        // A CustomTarget built with no size asks for the original size, so the bitmap is not
        // shrunk to any view.
        request.load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                listener.onImageLoadSucceed(url, resource);
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                listener.onImageLoadFailure(url);
            }

            // This target keeps no reference to the bitmap, so there is nothing to drop when Glide
            // clears it.
            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }
        });
    }

    /**
     * Blurs by shrinking the picture and stretching it back with filtering.
     */
    private static class BlurTransformation extends BitmapTransformation {

        /**
         * The divisor of both sides; it must be above zero or the division in transform fails.
         */
        private final int level;

        BlurTransformation(int level) {
            this.level = level;
        }

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            int width = toTransform.getWidth();
            int height = toTransform.getHeight();
            // Math.max keeps each side at least one pixel: a 20x10 picture at level 25 gives 0x0,
            // raised to 1x1.
            Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / level), Math.max(1, height / level), true);
            // The result has the source size, not outWidth and outHeight; filtering on both
            // scalings smooths the blocks.
            return Bitmap.createScaledBitmap(small, width, height, true);
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // The level is part of the key, so blur 10 and blur 25 of the same URL are stored
            // apart.
            messageDigest.update(("blur" + level).getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            // Glide also keys its memory cache on equals and hashCode, so both follow level just
            // as the disk key does.
            return o instanceof BlurTransformation && ((BlurTransformation) o).level == level;
        }

        @Override
        public int hashCode() {
            return ("blur" + level).hashCode();
        }
    }

    /**
     * Draws the picture with zero colour saturation.
     */
    private static class GrayscaleTransformation extends BitmapTransformation {

        @Override
        protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
            // A pooled or new ARGB_8888 bitmap the same size as the source.
            Bitmap result = pool.get(toTransform.getWidth(), toTransform.getHeight(), Bitmap.Config.ARGB_8888);
            ColorMatrix matrix = new ColorMatrix();
            // Saturation 0 turns each colour into its gray brightness and leaves alpha as it was.
            matrix.setSaturation(0);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(matrix));
            // Drawn at the origin at the same size, so nothing is scaled.
            new Canvas(result).drawBitmap(toTransform, 0, 0, paint);
            return result;
        }

        @Override
        public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
            // There are no parameters, so one fixed key and one equality class cover every
            // instance.
            messageDigest.update("grayscale".getBytes(StandardCharsets.UTF_8));
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof GrayscaleTransformation;
        }

        @Override
        public int hashCode() {
            return "grayscale".hashCode();
        }
    }
}
