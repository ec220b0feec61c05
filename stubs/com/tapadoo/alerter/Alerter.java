// Stand-in for Alerter: shows a banner (icon and text on a colour) over the top of an activity
// by adding it to the window's decor view, and removes it again after three seconds.
package com.tapadoo.alerter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public final class Alerter {

    private static final long SHOW_MILLIS = 3000;
    private static final Object BANNER_TAG = new Object();

    private final Activity activity;
    private CharSequence text = "";
    private int backgroundColorRes = 0;
    private int iconRes = 0;

    private Alerter(Activity activity) {
        this.activity = activity;
    }

    public static Alerter create(Activity activity) {
        return new Alerter(activity);
    }

    public Alerter setText(CharSequence text) {
        this.text = text;
        return this;
    }

    /** Takes a colour resource id. */
    public Alerter setBackgroundColor(int colorResId) {
        this.backgroundColorRes = colorResId;
        return this;
    }

    /** Takes a drawable resource id. */
    public Alerter setIcon(int iconResId) {
        this.iconRes = iconResId;
        return this;
    }

    /** Shows the banner, replacing one still showing, and returns its view. */
    public View show() {
        ViewGroup host = hostOf(activity);
        if (host == null) {
            return null;
        }
        View earlier = host.findViewWithTag(BANNER_TAG);
        if (earlier != null) {
            host.removeView(earlier);
        }

        final LinearLayout banner = new LinearLayout(activity);
        banner.setTag(BANNER_TAG);
        banner.setOrientation(LinearLayout.HORIZONTAL);
        banner.setGravity(Gravity.CENTER_VERTICAL);
        int padding = dp(16);
        banner.setPadding(padding, dp(24) + padding, padding, padding);
        if (backgroundColorRes != 0) {
            banner.setBackgroundColor(ContextCompat.getColor(activity, backgroundColorRes));
        }
        // Tapping the banner does nothing here. Alerter's own alerts are dismissed by a tap by
        // default.
        banner.setClickable(true);

        if (iconRes != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconRes);
            LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(dp(32), dp(32));
            iconParams.rightMargin = padding;
            banner.addView(icon, iconParams);
        }
        TextView message = new TextView(activity);
        message.setText(text);
        message.setTextColor(0xFFFFFFFF);
        banner.addView(message, new LinearLayout.LayoutParams(
                0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        final ViewGroup parent = host;
        parent.addView(banner, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        // The banner appears and disappears at once, with none of Alerter's slide-in or slide-out
        // animation.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(banner);
            }
        }, SHOW_MILLIS);
        return banner;
    }

    private static ViewGroup hostOf(Activity activity) {
        if (activity.getWindow() == null) {
            return null;
        }
        View decor = activity.getWindow().getDecorView();
        if (decor instanceof FrameLayout) {
            return (ViewGroup) decor;
        }
        View content = activity.findViewById(android.R.id.content);
        return content instanceof ViewGroup ? (ViewGroup) content : null;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
