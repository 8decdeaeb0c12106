/*
 * Stand-in for Google Play services ads (not served by any registry): a banner that asks no ad
 * network. A loaded banner shows a plain labelled bar.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        if (adSize == null || adUnitId == null)
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        setBackgroundColor(Color.LTGRAY);
        setText("Ad");
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        setText(null);
    }
}
