/*
 * Handles touches on a timer row, with one listener per timer and mode. Mode 0 moves the timer
 * between start, stop and continue; other modes take a lap while it runs and reset it once
 * stopped, optionally through a confirm dialog. Both modes act only on ACTION_DOWN and obey the
 * shared TimerListAdapter state (inputBlocked, unlocked, activeIndex). After acting, they save the
 * timer at its list index, record changed timers and redraw the adapter. onTouch returns true in
 * every case, so every event on the view is consumed.
 */
package app.timer.adapter;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.google.android.gms.ads.rewarded.RewardedAd;

import app.billing2.RewardedAdCallback;
import app.dialog.ResetConfirmDialog;
import support.ResetAction;
import callback.DeferredAction;
import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

public final class LapTouchListener implements View.OnTouchListener {

    // 0 starts and stops the timer, any other mode takes laps and resets it
    private final int mode;
    /**
     * Shared with the other listeners; holds the lock state, the timer list screen and the reset
     * dialog.
     */
    private final TimerListAdapter adapter;
    private final Timer timer;

    public LapTouchListener(TimerListAdapter adapter, Timer timer, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.timer = timer;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (mode) {
            case 0:
                // Touches are ignored while inputBlocked is set by a lap or reset touch.
                if (!adapter.inputBlocked &&
                        event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Position of this timer in the adapter list, used both for the lock check and
                    // as the save slot.
                    int index = adapter.timers.indexOf(timer);
                    // check if active view is not locked
                    if (adapter.unlocked || index <= adapter.activeIndex) {
                        // Every branch uses the same touch time: a running timer stops, a stopped
                        // one continues, and one not yet started starts.
                        if (timer.isRunning()) {
                            timer.doStop(System.currentTimeMillis());
                        } else {
                            if (timer.isStopped()) {
                                timer.doContinue(System.currentTimeMillis());
                            } else {
                                timer.doStart(System.currentTimeMillis());
                            }
                        }
                        // update the adapter with the changed timers
                        adapter.timerList.playClickSound();
                        adapter.timerList.doHapticFeedback(v);
                        adapter.timerList.saveTimer(index, timer);
                        adapter.timerList.setChangedTimersResult();
                        adapter.notifyDataSetChanged();
                    }
                }
                return true;
            default:
                if (!adapter.inputBlocked &&
                        event.getAction() == MotionEvent.ACTION_DOWN) {
                    int index = adapter.timers.indexOf(timer);
                    TimerList timerList = adapter.timerList;
                    // a locked timer right after the active one can be unlocked with a rewarded ad
                    if (!adapter.unlocked && index > adapter.activeIndex) {
                        // Only the timer just after the active one offers the ad, and only while
                        // showNextStart is set; other locked timers ignore the touch.
                        if (adapter.showNextStart && index == adapter.activeIndex + 1) {
                            System.out.println("#############################  rewarded");
                            RewardedAd rewardedAd = timerList.rewardedAd;
                            if (rewardedAd != null) {
                                rewardedAd.setFullScreenContentCallback(new RewardedAdCallback(timerList));
                                rewardedAd.show(timerList, new DeferredAction(4, timerList));
                                return true;
                            }
                            // Without a loaded ad, the only effect is this log line and the timer
                            // stays locked.
                            Log.d("REWARDED-VIDEO", "The rewarded ad wasn't ready yet.");
                        }
                        return true;
                    }
                    // Set before acting and cleared at the end of this same call.
                    adapter.inputBlocked = true;
                    if (timer.isRunning()) {
                        timer.doLap(System.currentTimeMillis());
                        timerList.playClickSound();
                        timerList.doHapticFeedback(v);
                    } else if (timer.isStopped()) {
                        if (adapter.confirmReset) {
                            // The dialog is created once per adapter and reused. Its callbacks are
                            // replaced on every touch so that a confirmation acts on this timer
                            // and index.
                            if (adapter.resetDialog == null) {
                                adapter.resetDialog = new ResetConfirmDialog(adapter.getContext(), null);
                            }
                            ResetConfirmDialog dialog = adapter.resetDialog;
                            dialog.callbacks = new ResetAction(adapter, timer, index);
                            dialog.show();
                        } else {
                            // Without confirmation, the reset happens at once.
                            timer.doReset();
                        }
                        timerList.playClickSound();
                        timerList.doHapticFeedback(v);
                    }
                    // update the adapter with the changed timers
                    timerList.saveTimer(index, timer);
                    timerList.setChangedTimersResult();
                    adapter.notifyDataSetChanged();
                    // Cleared even while the reset dialog is open, so later touches are handled
                    // again.
                    adapter.inputBlocked = false;
                }
                return true;
        }
    }
}
