// Stand-in for Google Mobile Ads' AdView: an empty banner container (a FrameLayout).
// It keeps its ad unit id, size and listener, but no ad ever loads here (loadAd asks for one
// and none arrives), so it stays empty and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    /**
     * Google Mobile Ads would fetch an ad here and report to the listener; this stub never does.
     */
    public void loadAd(AdRequest request) {
        // No ad server here: the request is never answered.
    }
}
