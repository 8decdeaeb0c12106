/*
 * Stand-in for Google Play services ads (not served by any registry): a full-screen ad that asks
 * no ad network. loadAd loads at once and tells the listener; show counts it as shown.
 */
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private int shownCount;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null)
            throw new IllegalStateException("The ad unit ID must be set on InterstitialAd before loadAd is called.");
        loaded = true;
        if (adListener != null)
            adListener.onAdLoaded();
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded)
            return;
        loaded = false;
        shownCount++;
    }

    public int getShownCount() {
        return shownCount;
    }
}
