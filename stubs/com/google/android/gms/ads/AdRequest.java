/*
 * Stand-in for Google Play services ads (not served by any registry): a request carries nothing,
 * since no ad network is asked.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
