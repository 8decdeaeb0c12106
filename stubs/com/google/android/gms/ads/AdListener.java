/*
 * Stand-in for Google Play services ads (not served by any registry): the callbacks of an ad.
 */
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }
}
