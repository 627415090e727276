/*
 * Runnable that RewardedAdCallback posts after an ad closes, choosing its job by mode. Mode 0
 * plays the default notification sound and shows a snackbar that names one timer of the list as
 * activated. Any other mode starts loading a new rewarded ad, and a RewardedAdLoadCallback bound
 * to the same TimerList handles the result. Both modes reach the activity through the TimerList
 * held by the callback passed in.
 */
package app.billing2;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.material.snackbar.Snackbar;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

public final class AdNoticeTask implements Runnable {

  /**
   * 0 selects the activation notice; every other value triggers a rewarded-ad load.
   */
  public final int mode;
  @NonNull
  public final RewardedAdCallback callback;

  public AdNoticeTask(@NonNull RewardedAdCallback callback, int mode) {
    super();
    this.mode = mode;
    this.callback = callback;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0:
        showTimerAddedMessage();
        break;
      default: {
        TimerList timerList = callback.timerList;
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource; the result arrives later in
        // RewardedAdLoadCallback, which stores the ad and toggles the adapter's showNextStart.
        RewardedAd.load(timerList,
            timerList.getString(R.string.admob_rewarded_id),
            adRequest,
            new RewardedAdLoadCallback(timerList));
        break;
      }
    }
  }

  private void showTimerAddedMessage() {
    try {
      // Any exception from the ringtone lookup or playback is printed and swallowed, so the
      // snackbar below still runs.
      Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Ringtone ringtone = RingtoneManager.getRingtone(callback.timerList.getApplicationContext(), notification);
      ringtone.play();
    } catch (Exception e) {
      e.printStackTrace();
    }

    TimerList timerList = callback.timerList;
    // The timer at index freeTimerLimit counts as the one just activated: with freeTimerLimit 3,
    // that is the fourth entry. The cast requires that slot to hold a Timer.
    Timer timer = (Timer) timerList.timers.get(timerList.freeTimerLimit);
    View view = callback.timerList.timerListView;
    String message = timer.getTitle()
        + " - "
        + callback.timerList.getText(R.string.activated);

    // Find the nearest coordinator layout or content frame to host the snackbar
    ViewGroup parentGroup = null;
    // A CoordinatorLayout or the android.R.id.content frame ends the walk at once. Any other
    // FrameLayout is kept as a fallback while the walk goes on, and the walk stops when a parent
    // is not a View.
    while (true) {
      if (view instanceof CoordinatorLayout) {
        parentGroup = (ViewGroup) view;
        break;
      }
      if (view instanceof FrameLayout) {
        if (view.getId() == android.R.id.content) {
          parentGroup = (ViewGroup) view;
          break;
        }
        parentGroup = (ViewGroup) view;
      }
      if (view != null) {
        ViewParent parent = view.getParent();
        if (parent instanceof View) {
          view = (View) parent;
        } else {
          view = null;
        }
      }
      if (view == null) {
        break;
      }
    }
    // Reached when no CoordinatorLayout or FrameLayout lies on the path to the root, which
    // includes a null timerListView.
    if (parentGroup == null) {
      throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }
    Snackbar.make(parentGroup, message, Snackbar.LENGTH_LONG).show();
  }
}
