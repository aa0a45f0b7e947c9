package com.welneren.listeningskills.common;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad of the app and paces it: after an ad was shown, the next one is
 * available only when the interval has passed.
 */
public class AdManager {
    private static final long INTERSTITIAL_INTERVAL = 3 * 60 * 1000;
    private static InterstitialAd interstitialAd;
    private static long lastTimeUsing = 0;

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static void requestNewInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(AppController.getInstance().getContext());
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void setLastTimeUsing() {
        lastTimeUsing = System.currentTimeMillis();
    }

    public static boolean getAvailabeInterstitial() {
        return System.currentTimeMillis() - lastTimeUsing >= INTERSTITIAL_INTERVAL;
    }
}
