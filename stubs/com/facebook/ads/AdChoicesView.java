// Stand-in for the ad service's AdChoicesView: the small "AdChoices" label shown beside a native
// ad. Tapping it does nothing.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

public class AdChoicesView extends TextView {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
    }
}
