// Stand-in for Google Mobile Ads' AdView: an empty banner container (a FrameLayout).
// It keeps its ad unit id and listener, but no ad ever loads (the app never calls loadAd),
// so it stays empty and the listener is never called.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
