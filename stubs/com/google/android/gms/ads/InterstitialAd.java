/*
 * Stand-in for Google Mobile Ads (not served here). Only a field's type; never loaded.
 */
package com.google.android.gms.ads;

public final class InterstitialAd {
    private InterstitialAd() {
    }
}
