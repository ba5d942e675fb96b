// Stand-in for Google Mobile Ads' AdListener: the callbacks an ad view or interstitial reports to.
// The app overrides them; in this stand-in no ad ever loads, so none of them is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
