/*
 * Stand-in for Google Mobile Ads (not served here). A rewarded ad: it loads at once, and showing it shows and dismisses
 * it. It earns a reward only after a test's own grantNextReward.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {
    private static boolean rewardNext;
    private FullScreenContentCallback callback;

    private RewardedAd() {
    }

    /** For tests only: the next ad shown earns its reward. */
    public static void grantNextReward() {
        rewardNext = true;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new RewardedAd()));
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /**
     * Every callback runs before show returns, and the activity is not used; the real ad opens
     * full-screen content and calls these later, as the user watches and closes it.
     */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
        }
        if (rewardNext) {
            rewardNext = false;
            rewardListener.onUserEarnedReward(new RewardItem() {
            });
        }
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
