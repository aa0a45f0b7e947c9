/*
 * Stand-in for the ad event listener of the Google Mobile Ads SDK (not served here).
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }
}
