package app.billing2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.timer.adapter.TimerListAdapter;

import com.google.android.gms.internal.ads.nq;

import uk.co.galvator.timer.split.TimerList;

/**
 * Rewarded ad load result: success stores the ad and shows the next-start option, failure clears
 * both.
 */
public final class RewardedAdLoadCallback extends d4.b_2 {
  @NonNull
  public final TimerList timerList;

  public RewardedAdLoadCallback(@NonNull TimerList timerList) {
    super();
    this.timerList = timerList;
  }

  @Override
  @SuppressWarnings("ALL")
  public void e(@NonNull t3.l_2 error) {
    Log.d("REWARDED-VIDEO", error.toString());
    timerList.rewardedAd = null;
    TimerListAdapter timerAdapter = timerList.timerAdapter;
    // The adapter may not exist yet when loading ends, so it is refreshed only if present.
    if (timerAdapter != null) {
      timerAdapter.showNextStart = false;
      timerAdapter.notifyDataSetChanged();
    }
  }

  @Override
  @SuppressWarnings("ALL")
  public void f(@NonNull Object loadedAd) {
    nq rewardedAd = (nq) loadedAd;
    timerList.rewardedAd = rewardedAd;
    Log.d("REWARDED-VIDEO", "Ad was loaded.");
    TimerListAdapter timerAdapter = timerList.timerAdapter;
    if (timerAdapter != null) {
      timerAdapter.showNextStart = true;
      timerAdapter.notifyDataSetChanged();
    }
  }
}
