// Stand-in for Google Mobile Ads' InterstitialAd (full-screen ad). No ad ever loads here
// (loadAd asks for one and none arrives): isLoaded() is always false and show() does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        // No ad server here: the request is never answered.
    }

    /**
     * In Google Mobile Ads this turns true once an ad has arrived; here it never does.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        // Nothing to show: no ad is ever loaded.
    }
}
