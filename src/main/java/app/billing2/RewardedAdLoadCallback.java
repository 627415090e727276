/*
 * Receives the result of a rewarded-ad load for the timer list. A loaded ad is stored on the
 * TimerList and the adapter's showNextStart flag turns on; a failed load clears the stored ad and
 * turns the flag off. Either way, the adapter redraws if it is present.
 */
package app.billing2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.timer.adapter.TimerListAdapter;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;

import uk.co.galvator.timer.split.TimerList;

public final class RewardedAdLoadCallback extends com.google.android.gms.ads.rewarded.RewardedAdLoadCallback {
  @NonNull
  public final TimerList timerList;

  public RewardedAdLoadCallback(@NonNull TimerList timerList) {
    super();
    this.timerList = timerList;
  }

  @Override
  @SuppressWarnings("ALL")
  public void onAdFailedToLoad(@NonNull LoadAdError error) {
    Log.d("REWARDED-VIDEO", error.toString());
    // Nothing here retries the load.
    timerList.rewardedAd = null;
    TimerListAdapter timerAdapter = timerList.timerAdapter;
    if (timerAdapter != null) {
      timerAdapter.showNextStart = false;
      timerAdapter.notifyDataSetChanged();
    }
  }

  @Override
  @SuppressWarnings("ALL")
  public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
    timerList.rewardedAd = rewardedAd;
    Log.d("REWARDED-VIDEO", "Ad was loaded.");
    TimerListAdapter timerAdapter = timerList.timerAdapter;
    if (timerAdapter != null) {
      timerAdapter.showNextStart = true;
      timerAdapter.notifyDataSetChanged();
    }
  }
}
