package app.billing2;

import android.content.Context;
import android.content.res.TypedArray;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.internal.ads.nq;
import com.google.android.material.snackbar.SnackbarContentLayout;

import f.f0_2;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

/**
 * Runnable queued after a rewarded ad. Mode 0 plays the notification sound and shows a snackbar
 * naming the activated timer; any other mode loads the next rewarded ad.
 */
public final class AdNoticeTask implements Runnable {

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
        f0_2 requestBuilder = new f0_2(15);
        t3.f_2 adRequest = new t3.f_2(requestBuilder);
        // The ad unit id comes from resources; the load callback updates the TimerList.
        nq.a(timerList,
            timerList.getString(R.string.admob_rewarded_id),
            adRequest,
            new RewardedAdLoadCallback(timerList));
        break;
      }
    }
  }

  private void showTimerAddedMessage() {
    // A sound failure is only printed, so the snackbar is still shown.
    try {
      Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
      Ringtone r = RingtoneManager.getRingtone(callback.timerList.getApplicationContext(), notification);
      r.play();
    } catch (Exception e) {
      e.printStackTrace();
    }

    TimerList timerList = callback.timerList;
    // The timer at index freeTimerLimit is announced; with a limit of 3 that is the fourth timer.
    Timer timer = (Timer) timerList.timers.get(timerList.freeTimerLimit);
    View view = callback.timerList.timerListView;
    String message = timer.getTitle()
        + " - "
        + callback.timerList.getText(R.string.activated);

    // Find the nearest coordinator layout or content frame to host the snackbar
    ViewGroup parentGroup = null;
    // Climbs from the list view: a CoordinatorLayout or the content frame ends the search, and any
    // other FrameLayout is kept as a fallback while climbing continues.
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
    if (parentGroup == null) {
      throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
    }
    Context context = parentGroup.getContext();
    LayoutInflater inflater = LayoutInflater.from(context);
    TypedArray array = context.obtainStyledAttributes(d6.l_2.B);
    // The Material layout is used only when both styled attributes resolve.
    int resourceId = array.getResourceId(0, -1);
    int resourceId1 = array.getResourceId(1, -1);
    array.recycle();
    SnackbarContentLayout layout = (SnackbarContentLayout) inflater.inflate(
        resourceId != -1 && resourceId1 != -1
            ? R.layout.mtrl_layout_snackbar_include
            : R.layout.design_layout_snackbar_include,
        parentGroup, false);
    d6.l_2 snackbar = new d6.l_2(context, parentGroup, layout, layout);
    ((SnackbarContentLayout) snackbar.i.getChildAt(0)).getMessageView().setText(message);
    snackbar.k = 0;

    // Hand the snackbar to the snackbar manager
    d6.n_2 manager = d6.n_2.b();
    // A duration of -2 passes through unchanged; any other, here 0, goes through
    // getRecommendedTimeoutMillis.
    int duration = snackbar.k;
    int timeout = -2;
    if (duration != -2) {
      timeout = snackbar.A.getRecommendedTimeoutMillis(duration, 3);
    }
    d6.g_2 snackbarCallback = snackbar.t;
    // Queue state is changed under the manager's lock. An already current snackbar gets its
    // timeout updated; otherwise it becomes or updates the next entry, shown at once when nothing
    // is current or the check on the current one returns false.
    synchronized (manager.a) {
      if (manager.c(snackbarCallback)) {
        d6.m_2 current = manager.c;
        current.b = timeout;
        manager.b.removeCallbacksAndMessages(current);
        manager.d(manager.c);
      } else {
        d6.m_2 next = manager.d;
        if (next != null && snackbarCallback != null && next.a.get() == snackbarCallback) {
          manager.d.b = timeout;
        } else {
          manager.d = new d6.m_2(timeout, snackbarCallback);
        }
        d6.m_2 current = manager.c;
        if (current == null || !manager.a(current, 4)) {
          manager.c = null;
          manager.e();
        }
      }
    }
  }
}
