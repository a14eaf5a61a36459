// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdRequest (legacy API, up to 19.x),
// which is not served: a request that the AdView and InterstitialAd stand-ins answer with "no fill".
package com.google.android.gms.ads;

public final class AdRequest {

    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
