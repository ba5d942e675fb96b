// Stand-in for Google Mobile Ads' MobileAds: SDK start-up. There is no ad SDK to start, so it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {

    private MobileAds() {
    }

    /**
     * Both arguments are ignored, whereas Google Mobile Ads starts its SDK here.
     */
    public static void initialize(Context context, String appId) {
        // Nothing to initialise: no ad is ever served here.
    }
}
