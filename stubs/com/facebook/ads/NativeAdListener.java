// Stand-in for the ad service's NativeAdListener: adds the callback for the ad's media.
package com.facebook.ads;

public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
