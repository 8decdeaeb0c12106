/*
 * Stand-in for Google Play services ads (not served by any registry): a full-screen ad that asks
 * no ad network. loadAd loads at once and tells the listener; show shows a plain labelled screen,
 * which Back closes.
 */
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class InterstitialAd {

    private final Context context;
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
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
        TextView ad = new TextView(context);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.LTGRAY);
        ad.setTextColor(Color.BLACK);
        ad.setText("Ad");
        Dialog screen = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        screen.setContentView(ad);
        screen.show();
    }
}
