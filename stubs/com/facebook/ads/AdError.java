// Stand-in for the ad service's AdError. The test ads never fail, so the app's onError callbacks
// receive none.
package com.facebook.ads;

public class AdError {
}
