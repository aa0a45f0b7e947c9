/*
 * Stand-in for the full-screen ad of the Google Mobile Ads SDK (not served here). Ads are not
 * rebuilt: an interstitial never loads, so every caller takes its no-ad path.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    /** Showing needs a loaded ad; as none loads, there is nothing to show. */
    public void show() {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }
}
