// Stand-in for Google Mobile Ads' com.google.android.gms.ads.AdSize (legacy API, up to 19.x), which
// is not served: the size of an AdView stand-in.
package com.google.android.gms.ads;

public final class AdSize {

    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
