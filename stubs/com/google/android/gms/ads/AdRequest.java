// Stand-in for Google Mobile Ads' AdRequest: an empty request object made by AdRequest.Builder.
// The app passes it to loadAd; no ad server answers it here, so the request carries nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
