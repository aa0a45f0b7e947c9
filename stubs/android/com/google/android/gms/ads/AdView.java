/*
 * Stand-in for the banner view of the Google Mobile Ads SDK, which no registry here serves. Ads
 * are not rebuilt: the banner is an empty view that takes no room, so layouts holding it work.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setVisibility(GONE);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad network is reached, so nothing is ever loaded. */
    public void loadAd(AdRequest request) {
    }
}
