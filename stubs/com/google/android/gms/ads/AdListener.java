// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdListener (legacy API, up to 19.x),
// which is not served: the callbacks of the InterstitialAd stand-in. It never fills, so only
// onAdFailedToLoad is ever called.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }
}
