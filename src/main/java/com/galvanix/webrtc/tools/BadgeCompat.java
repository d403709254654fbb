/*
 * Attaches Material BadgeDrawable badges to views and keeps state in view tags: R.id.badge holds
 * the drawable and R.id.badge_config holds the latest Config. The View-only overload posts a plain
 * red badge without a number. The Config path shows a numbered badge at once if the anchor is
 * attached, or else waits for the first layout that gives it a non-zero size. A number of 0
 * detaches the badge, and showing again reuses the stored drawable.
 */
package com.galvanix.webrtc.tools;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;

import com.galvanix.meeting.plugin.R;
import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.badge.BadgeUtils;

public class BadgeCompat {


    private BadgeCompat() {

    }


    public static void attachBadgeDrawable(View view) {

        if (view == null) {
            return;
        }

        // Posted to the view's queue so the badge is attached after pending work; any earlier
        // badge is replaced by a plain red one.
        view.post(() -> BadgeCompat.showBadgeView(view));
    }

    public static void detachBadgeDrawable(View view) {

        BadgeDrawable drawable = (BadgeDrawable) view.getTag(R.id.badge);
        BadgeUtils.detachBadgeDrawable(drawable, view);

        view.setTag(R.id.badge, null);
    }

    public static void attachBadgeDrawable(View anchor, int number) {
        Config config = new Config();
        config.setAnchor(anchor);
        config.setNumber(number);
        attachBadgeDrawable(config);
    }

    public static void attachBadgeDrawable(Config config) {

        View anchor = config.getAnchor();
        int number = config.getNumber();

        if (anchor == null) {
            return;
        }

        // Stored before any check, so a pending layout listener reads the newest Config, including
        // a number changed by a later call.
        anchor.setTag(R.id.badge_config, config);

        //尝试异步显示角标
        if (anchor.isAttachedToWindow() || number != 0) {
            // A detached anchor with number 0 skips this block, so a badge it already carries
            // stays until a later call.
            if (anchor.isAttachedToWindow()) {
                showBadgeView(config);
            } else {
                anchor.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(View view, int l, int t, int r, int b, int oldL, int oldT, int oldR, int oldB) {
                        // Waits for a layout with real size, then removes itself; a stored number
                        // of 0 or less shows nothing at that point.
                        if (view.getMeasuredWidth() != 0 && view.getMeasuredHeight() != 0) {
                            Config newConfig = (Config) view.getTag(R.id.badge_config);
                            if (newConfig.getNumber() > 0) {
                                showBadgeView(newConfig);
                            }
                            view.removeOnLayoutChangeListener(this);
                        }

                    }
                });
            }
        }


    }


    private static void showBadgeView(Config config) {

        // Zero means clear: the badge is detached and its tag emptied.
        if (config.number == 0) {
            detachBadgeDrawable(config.anchor);
            return;
        }

        Context context = config.anchor.getContext();

        BadgeDrawable drawable = (BadgeDrawable) config.anchor.getTag(R.id.badge);

        // Reusing the stored drawable only changes its number; colours, gravity and alpha keep the
        // values from its first creation.
        if (drawable != null) {
            drawable.setNumber(config.number);
            BadgeUtils.attachBadgeDrawable(drawable, config.anchor);
        } else {

            drawable = BadgeDrawable.create(context);
            drawable.setBackgroundColor(ContextCompat.getColor(context, config.badgeColor));
            drawable.setBadgeTextColor(ContextCompat.getColor(context, config.numberColor));
            // Caps the text at three characters, so counts above 99 show as 99+.
            drawable.setMaxCharacterCount(3);
            drawable.setNumber(config.number);
            drawable.setBadgeGravity(config.gravity);
            drawable.setAlpha(config.alpha);
            BadgeUtils.attachBadgeDrawable(drawable, config.anchor);
            config.anchor.setTag(R.id.badge, drawable);
        }
    }


    public static void showBadgeView(View view) {

        BadgeDrawable drawable = (BadgeDrawable) view.getTag(R.id.badge);
        if (drawable != null) {
            BadgeCompat.detachBadgeDrawable(view);
        }
        drawable = BadgeDrawable.create(view.getContext());
        drawable.setBackgroundColor(ContextCompat.getColor(view.getContext(), android.R.color.holo_red_light));
        BadgeUtils.attachBadgeDrawable(drawable, view);
        view.setTag(R.id.badge, drawable);
    }

    /**
     * Settings for one badge; numberColor and badgeColor are colour resource ids resolved through
     * ContextCompat.getColor, and alpha runs from 0 to 255.
     */
    public static class Config {
        private View anchor;
        private int number;
        private int numberColor = android.R.color.white;
        private int badgeColor = android.R.color.holo_red_light;
        private int gravity = Gravity.TOP | GravityCompat.END;
        private int alpha = 255;

        public View getAnchor() {
            return anchor;
        }

        public void setAnchor(View anchor) {
            this.anchor = anchor;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getNumberColor() {
            return numberColor;
        }

        public void setNumberColor(int numberColor) {
            this.numberColor = numberColor;
        }

        public int getBadgeColor() {
            return badgeColor;
        }

        public void setBadgeColor(int badgeColor) {
            this.badgeColor = badgeColor;
        }

        public int getGravity() {
            return gravity;
        }

        public void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public int getAlpha() {
            return alpha;
        }

        public void setAlpha(int alpha) {
            this.alpha = alpha;
        }
    }
}
