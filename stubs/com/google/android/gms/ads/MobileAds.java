/*
 * Stand-in for Google Mobile Ads' MobileAds (not served here): initialising only logs.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {
    public static void initialize(Context context) {
        Log.i("MobileAds", "initialize (stand-in): no ads service here");
    }
}
