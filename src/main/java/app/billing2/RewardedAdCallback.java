/*
 * Full-screen callback for a rewarded ad shown over the timer list. On dismissal it drops the ad
 * reference. If a reward was earned, it schedules the activation notice one second later; if not,
 * it hides the adapter's next-start option. In both cases it schedules a fresh ad load five
 * seconds later.
 */
package app.billing2;

import android.util.Log;

import androidx.annotation.NonNull;

import app.timer.adapter.TimerListAdapter;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import uk.co.galvator.timer.split.TimerList;

public final class RewardedAdCallback extends FullScreenContentCallback {

  @NonNull
  public final TimerList timerList;

  public RewardedAdCallback(@NonNull TimerList timerList) {
    super();
    this.timerList = timerList;
  }

  @Override
  public void onAdDismissedFullScreenContent() {
    Log.d("REWARDED-VIDEO", "Ad dismissed fullscreen content.");
    // A shown ad is not shown again, so the reference is dropped.
    timerList.rewardedAd = null;
    if (timerList.rewardEarned) {
      timerList.rewardEarned = false;
      timerList.delayHandler.postDelayed(new AdNoticeTask(this, 0), 1000L);
    } else {
      TimerListAdapter timerAdapter = timerList.timerAdapter;
      timerAdapter.showNextStart = false;
      timerAdapter.notifyDataSetChanged();
    }
    timerList.delayHandler.postDelayed(new AdNoticeTask(this, 1), 5000L);
  }

  @Override
  public void onAdClicked() {
    Log.d("REWARDED-VIDEO", "Ad was clicked.");
  }

  @Override
  public void onAdFailedToShowFullScreenContent(AdError adError) {
    Log.e("REWARDED-VIDEO", "Ad failed to show fullscreen content.");
    // The reference is cleared here as well, but this path schedules no reload.
    timerList.rewardedAd = null;
  }

  @Override
  public void onAdShowedFullScreenContent() {
    Log.d("REWARDED-VIDEO", "Ad showed fullscreen content.");
  }

  @Override
  public void onAdImpression() {
    Log.d("REWARDED-VIDEO", "Ad recorded an impression.");
  }
}
