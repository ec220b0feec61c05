/*
 * Manages a Facebook Audience Network banner and interstitial for one screen, gated by the remote
 * config that GetData keeps in static fields. The three-argument constructor wires a fallback
 * house ad that opens a store link, then tries the banner at once; a loaded banner hides that
 * fallback. For interstitials, callers run loadInterstitial early and showInterstitial later.
 * Whether or not an ad shows, the host activity, which must implement ActivityComm, gets
 * handleAdClose so it can continue. Static click counters pace how often an interstitial is
 * loaded.
 */
package com.pridano.moviedownloader.firebaseandadsutils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.pridano.moviedownloader.R;

import net.frakbot.jumpingbeans.JumpingBeans;

import org.json.JSONException;

public class AdsManager {
    private Context context;
    private LinearLayout adView, adViewCustom;
    private AdView facebookBannerAd;
    private JumpingBeans jumpingBeans;
    /**
     * This counter is shared across all instances. showInterstitial adds one each time config
     * exists but no ad is loaded. GetData.checkInterstitial loads only when this equals
     * maxClickCount, then resets it to 0.
     */
    public static int clickCount = 0;
    /**
     * The value is overwritten from the remote fb_interstitial click_count. With 5, the first five
     * showInterstitial calls find no ad and raise the count to 5; the next loadInterstitial resets
     * it and loads an ad.
     */
    public static int maxClickCount = 5;
    private GetData getData;
    private InterstitialAd facebookInterstitialAd;
    private ActivityComm activityComm;

    /**
     * This requires startJumpingBeans to have run first, since jumpingBeans is only assigned
     * there.
     */
    public void stopJumpingBeans(){
        jumpingBeans.stopJumping();
    }

    /**
     * Animates every character of the house-ad text, from 0 to its length, in a one-second loop.
     * It needs the three-argument constructor so that adViewCustom is set.
     */
    public void startJumpingBeans(){
        TextView textView = adViewCustom.findViewById(R.id.ad_view_txt);
        jumpingBeans = JumpingBeans.with(textView)
                .makeTextJump(0, textView.getText().toString().length())
                .setLoopDuration(1000)
                .build();
    }

    public AdsManager(final Context context, LinearLayout adView, LinearLayout adViewCustom){
        this.context = context;
        this.adView = adView;
        this.adViewCustom = adViewCustom;
        getData = new GetData(context);
        // The cast throws ClassCastException unless the context implements ActivityComm.
        activityComm = (ActivityComm) this.context;
        Glide.with(context).load(R.drawable.ad_logo).into((ImageView)adViewCustom.findViewById(R.id.ad_view_logo));
        this.adViewCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.ads_app_link)));
                context.startActivity(intent);
            }
        });
        // The house ad stays visible unless a banner loads. Missing network, ads switched off in
        // config, or a load error all leave it in place.
        showBannerAd();
    }

    /**
     * In this interstitial-only variant, adView and adViewCustom stay null, so the jumping-beans
     * methods cannot be used with it.
     */
    public AdsManager(Context context){
        this.context = context;
        getData = new GetData(context);
        activityComm = (ActivityComm) this.context;
    }

    private void showBannerAd(){
        try {
            // Both checks return false while no config is loaded. A config missing expected keys
            // throws JSONException, which is logged and skips the banner.
            if(isNetworkConnected() && getData.checkAds() && getData.checkBanner()){
                facebookBannerAds();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void loadInterstitial(){
        try {
            if(isNetworkConnected() && getData.checkAds() && getData.checkInterstitial()){
                loadFacebookInterstitialAds();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void showInterstitial(){
        // Without network or config, the screen continues at once and the count is left alone.
        // With config but no loaded ad, the miss is counted toward the next load.
        if(isNetworkConnected() && GetData.APP_CONFIG_JSON != null){
            if(facebookInterstitialAd != null && facebookInterstitialAd.isAdLoaded()){
                facebookInterstitialAd.show();
            }else {
                clickCount++;
                activityComm.handleAdClose();
            }
        }else {
            activityComm.handleAdClose();
        }
    }

    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Any active network counts as connected; its connection state is not inspected further.
        return cm.getActiveNetworkInfo() != null;
    }

    private void facebookBannerAds() throws JSONException {
        // The id is drawn at random from the configured list by GetData.getBannerId, which throws
        // when that list is empty.
        facebookBannerAd = new AdView(context, getData.getBannerId(), AdSize.BANNER_HEIGHT_50);
        this.adView.addView(facebookBannerAd);
        facebookBannerAd.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // A loaded banner replaces the house ad. onError changes nothing, so the house ad
                // stays.
                adViewCustom.setVisibility(View.GONE);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
        facebookBannerAd.loadAd();
    }

    public interface ActivityComm{
        void handleAdClose();
    }

    private void loadFacebookInterstitialAds() throws JSONException {
        facebookInterstitialAd = new InterstitialAd(context, getData.getInterstitialId());
        // Set listeners for the Interstitial Ad
        facebookInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Dismissal is the only way a shown interstitial returns control to the activity.
                // A load error leaves the ad unloaded, so showInterstitial takes its no-ad path
                // instead.
                activityComm.handleAdClose();
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        facebookInterstitialAd.loadAd();

    }
}
