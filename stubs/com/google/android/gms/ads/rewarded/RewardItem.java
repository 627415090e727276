/*
 * Stand-in for Google Mobile Ads (not served here). A rewarded ad's reward.
 */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
