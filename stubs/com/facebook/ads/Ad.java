// Stand-in for the ad service's Ad: what every test ad (banner, interstitial, native) has in common.
package com.facebook.ads;

public interface Ad {
    void loadAd();
}
