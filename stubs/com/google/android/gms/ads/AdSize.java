/*
 * Stand-in for Google Play services ads (not served by any registry): the size of a banner.
 */
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
