/*
 * Shows an exit screen with a grid of other apps from GetData, a rotating header image and, when
 * the config turns on ads and native ads, a native ad. Clicking an app opens its Play Store page.
 * Yes finishes the screen, while No and Back start HomeActivity again and finish this one. The
 * screen closes at once when there is no network or when GetData does not yet hold both the config
 * and the app list. The native ad loads in the background, its listener fills the layout's ad
 * views when it arrives, and onDestroy releases it.
 */
package com.pridano.moviedownloader.activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.pridano.moviedownloader.R;
import com.pridano.moviedownloader.adapters.MoreAppsAdapter;
import com.pridano.moviedownloader.firebaseandadsutils.GetData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ExitActivity extends AppCompatActivity {
    Animation rotate;
    GetData getData;
    ImageView imageView;
    Button btnNo, btnYes;
    GridView gvMain;
    public NativeAd nativeAd; // native ad
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit);
        // The grid needs both static GetData values, so without them, or without a network, the
        // screen closes. The return is needed because finish only schedules the close, and the
        // rest of onCreate would still run.
        if (!isNetworkConnected() || GetData.APP_CONFIG_JSON == null || GetData.MORE_APPS_ARRAY == null) {
            finish();
            return;
        }

        getData = new GetData(this);
        // A JSONException while reading the ad switches only skips the ad; the grid below is still
        // set up.
        try {
            if (getData.checkAds()) {
                if (getData.checkNative())
                    loadNativeAd();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        imageView = findViewById(R.id.tv_header_title);
        gvMain = findViewById(R.id.gvMain);
        btnNo = findViewById(R.id.no);
        btnYes = findViewById(R.id.yes);

        //Set animation to your ImageView
        rotate = AnimationUtils.loadAnimation(this, R.anim.rotate);
        imageView.setAnimation(rotate);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // HomeActivity finished itself before opening this screen, so a new one has to be
                // started to stay in the app.
                startActivity(new Intent(ExitActivity.this, HomeActivity.class));
                finish();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        if (GetData.MORE_APPS_ARRAY == null && !isNetworkConnected())
            finish();

        final ArrayList<MoreAppsAdapter> moreAppsAdapterArrayList;
        moreAppsAdapterArrayList = getData.getMoreAppsData();
        // The click listener reads the same list the adapter shows, so a grid position maps to
        // that entry's package.
        AppsListAdapter adapter = new AppsListAdapter(this, moreAppsAdapterArrayList);
        gvMain.setAdapter(adapter);
        gvMain.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                openApp(moreAppsAdapterArrayList.get(position).getAppPackage());
            }

        });
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }

    /**
     * The package name is appended to the Play Store details URL.
     */
    void openApp(String appPackage) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
    }

    /**
     * Treats any active network as connected; getActiveNetworkInfo returns null only when there is
     * none.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null;
    }

    @Override
    protected void onDestroy() {
        // Releases the native ad and its listener, which hold this screen.
        if (nativeAd != null)
            nativeAd.destroy();
        super.onDestroy();
    }

    // load native ad
    private void loadNativeAd() throws JSONException {
        // The placement id comes from the remote config and may throw JSONException, which
        // onCreate catches.
        nativeAd = new NativeAd(this, getData.getNativeId());

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores a load event for any ad other than the current one, or one that arrives
                // after nativeAd was cleared.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                inflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        };

        nativeAd.setAdListener(nativeAdListener);
        // Loading is asynchronous; the views are filled later in onAdLoaded, not here.
        nativeAd.loadAd();
    }

    // inflate ad
    private void inflateAd(NativeAd nativeAd) {
        // Drops any earlier view registration before the ad is bound to this layout again.
        nativeAd.unregisterView();

        // Container holding the native ad views.
        LinearLayout adView = findViewById(R.id.nativeAdView);

        // Add the AdChoices icon
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(this, nativeAd, true);
        // Index 0 puts the AdChoices icon before any other child of its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // Without a call to action, INVISIBLE hides the button but keeps its space, so the layout
        // does not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);

    }

}
