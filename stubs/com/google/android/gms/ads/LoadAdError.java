/*
 * Stand-in for Google Mobile Ads (not served here). The error of an ad that failed to load.
 */
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain, AdError cause) {
        super(code, message, domain, cause);
    }
}
