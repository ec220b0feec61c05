// Stand-in for the ad service's banner AdView: a view that, with no network, "loads" a fixed test
// banner at once and reports it loaded.
package com.facebook.ads;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout implements Ad {
    private final AdSize adSize;
    private AdListener adListener;

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /** Shows the test banner and calls onAdLoaded. */
    @Override
    public void loadAd() {
        removeAllViews();
        TextView banner = new TextView(getContext());
        banner.setText("Test ad");
        banner.setGravity(Gravity.CENTER);
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                adSize.height, getResources().getDisplayMetrics());
        addView(banner, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        if (adListener != null) {
            adListener.onAdLoaded(this);
        }
    }
}
