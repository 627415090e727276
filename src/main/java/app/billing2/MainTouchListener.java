/*
 * Touch handler whose flag picks the Main control it serves: 0 start or resume, 1 stop, 2 lap, 3
 * reset, 5 the start gesture detector, and 4 and 6 to 9 the settings dialogs. Cases 0 to 2 act
 * once per press through Main.keyHandled; each dialog case builds its dialog on first use, keeps
 * it on Main, and on later taps refreshes its values from the timer before showing it. Flags
 * outside 0 to 9 fall through to the lap gesture detector. Returning true consumes the event; case
 * 5 returns false so it is not consumed.
 */
package app.billing2;

import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;

import java.util.Timer;

import app.dialog.CountdownDialog;
import app.dialog.ResetConfirmDialog;
import app.dialog.SpeedDistanceDialog;
import app.dialog.SpeedUnitsDialog;
import app.dialog.TimePickerDialog;

import androidx.core.content.res.ResourcesCompat;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.controller.TimeUtils;

public final class MainTouchListener implements View.OnTouchListener {
    public final int flag;
    public final Main activity;

    public MainTouchListener(Main main, int flag) {
        this.flag = flag;
        this.activity=main;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (this.flag) {
            case 0:
                // The start, stop and lap cases share one keyHandled
                // latch: the first down acts, and the next non-down event clears it, so each press
                // fires once.
                if (!activity.keyHandled && event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.keyHandled = true;
                    // A pending timer is started, with or without a countdown; otherwise the press
                    // resumes a stopped timer.
                    if (activity.timer.isPending()) {
                        activity.lapCumulativeList.setBackgroundResource(0);
                        if (activity.timer.isPending()) {
                            // A countdown above zero starts only if none is running;
                            // countdownRunning makes repeated presses during the countdown do
                            // nothing.
                            if (activity.timer.getStartCountdown() > 0) {
                                if (!activity.countdownRunning) {
                                    activity.hideCountdown();
                                    activity.resetButton.setEnabled(true);
                                    Resources nativeResources = activity.getResources();
                                    activity.resetButton.setImageDrawable(ResourcesCompat.getDrawable(nativeResources, R.drawable.ic_restore_white_36dp, null));
                                    // countdownValue begins at the configured count, e.g. 10, and
                                    // is shown at once in startCountdownText while the start
                                    // button is hidden.
                                    activity.countdownValue = activity.timer.getStartCountdown();
                                    activity.countdownTimer = new Timer();
                                    // java.util.Timer runs its tasks on its own background thread,
                                    // 150 ms from now and then every 1000 ms; PostTimerTask
                                    // therefore posts its work to mainHandler.
                                    activity.countdownTimer.schedule(new PostTimerTask(activity), 150L, 1000L);
                                    activity.countdownRunning = true;
                                    activity.startButton.setVisibility(View.GONE);
                                    activity.startCountdownText.setText(activity.countdownValue + "");
                                    activity.startCountdownText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                // Without a countdown the timer starts on this same press.
                                activity.startTimer();
                            }
                        }
                    } else {
                        activity.resumeTimer();
                    }
                } else {
                    // Any event that is not a fresh down clears the latch, including a second down
                    // that arrives while it is still set.
                    activity.keyHandled = false;
                }
                return true;
            case 1:
                if (!activity.keyHandled && event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.keyHandled = true;
                    // Same once-per-press latch as the start case.
                    activity.stopTimer();
                } else {
                    activity.keyHandled = false;
                }
                return true;
            case 2:
                if (!activity.keyHandled && event.getAction() == MotionEvent.ACTION_DOWN) {
                    activity.keyHandled = true;
                    activity.recordLap();
                } else {
                    activity.keyHandled = false;
                }
                return true;
            case 3:
                // With confirmReset on, the reset waits for ResetConfirmDialog, whose reset
                // callback calls resetTimer(false); otherwise the timer resets at once.
                if (activity.confirmReset) {
                    if (activity.resetConfirmDialog == null) {
                        activity.resetConfirmDialog = new ResetConfirmDialog(activity, new MainDialogCallbacks(activity));
                    }
                    activity.resetConfirmDialog.show();
                    return true;
                }

                activity.resetTimer(false);
                return true;
            case 4:
                // With no timer or no active target time the touch is only consumed.
                if (activity.timer != null
                        && activity.timer.getTargetTimeActive()) {
                    final long time = activity.timer.getTargetTime();
                    final int hours = (int) TimeUtils
                            .getHoursTimeElement(time);
                    final int mins = (int) TimeUtils
                            .getMinutesTimeElement(time);
                    final int secs = (int) TimeUtils
                            .getSecondsTimeElement(time);
                    final int tenths = (int) TimeUtils
                            .getTenthsTimeElement(time);
                    // Built once and kept on Main; later taps only reset its time fields.
                    // MainDialogCallbacks may null it after a purchase check, in which case it is
                    // rebuilt here.
                    if (activity.targetTimeDialog == null) {
                        activity.targetTimeDialog = new TimePickerDialog(
                                activity,
                                new MainDialogCallbacks(activity),
                                hours, mins,
                                secs, tenths);
                        activity.targetTimeDialog.setTitle(activity
                                .getString(R.string.target_lap_time));
                    } else {
                        activity.targetTimeDialog
                                .setTime(hours, mins,
                                        secs, tenths);
                    }
                    activity.targetTimeDialog.show();
                }
                return true;
            case 5:
                // Returns false so the touch is not consumed and the view's own handling still
                // runs.
                activity.gestureDetectorStart.onTouchEvent(event);
                return false;
            case 6:
                if (activity.timer != null
                        && activity.timer.getSpeedActive()) {
                    final int speedDistanceUnit = activity.timer
                            .getSpeedDistanceUnit();
                    final float speedDistance = activity.timer
                            .getSpeedDistance();

                    // Later opens write unit and distance straight into the dialog and call
                    // updateViews to redraw them.
                    if (activity.speedDistanceDialog == null) {
                        activity.speedDistanceDialog = new SpeedDistanceDialog(
                                activity, new MainDialogCallbacks(activity),
                                speedDistance, speedDistanceUnit);
                        activity.speedDistanceDialog.setTitle(activity
                                .getString(R.string.lap_distance));
                    } else {
                        activity.speedDistanceDialog.unit = speedDistanceUnit;
                        activity.speedDistanceDialog.distance = speedDistance;
                        activity.speedDistanceDialog.updateViews();
                    }
                    activity.speedDistanceDialog.show();
                }
                return true;
            case 7:
                if (activity.timer != null
                        && activity.timer.getSpeedActive()) {
                    final int speedUnit = activity.timer
                            .getSpeedUnit();
                    if (activity.speedUnitsDialog == null) {
                        activity.speedUnitsDialog = new SpeedUnitsDialog(
                                activity,
                                new MainDialogCallbacks(activity),
                                speedUnit);
                        activity.speedUnitsDialog.setTitle(activity
                                .getString(R.string.speed_units));
                    } else {
                        // selectRadio redraws the checked unit after the field is changed.
                        activity.speedUnitsDialog.unit = speedUnit;
                        activity.speedUnitsDialog.selectRadio();
                    }
                    activity.speedUnitsDialog.show();
                }
                return true;
            case 8:
                if (activity.timer != null
                        && activity.timer.isPending()) {
                    // The start countdown can only be edited while the timer is pending and no
                    // countdown is running.
                    if (!activity.countdownRunning) {
                        if (activity.startCountdownDialog == null) {
                            activity.startCountdownDialog = new CountdownDialog(activity, new MainDialogCallbacks(activity),
                                    activity.timer.getStartCountdown());
                            activity.startCountdownDialog.setTitle(activity.getString(R.string.countdown_to_start));
                        } else {
                            activity.startCountdownDialog
                                    .setMinutes(activity.timer.getStartCountdown());
                        }
                        activity.startCountdownDialog.show();
                    }
                }
                return true;
            case 9:
                if (activity.timer != null
                        && activity.timer.getTargetTimeActive()) {
                    if (activity.targetCountdownDialog == null) {
                        // The target countdown dialog reports to TargetDialogCallbacks, whose
                        // accept updates targetCountdownButton, unlike the start countdown dialog,
                        // which reports to MainDialogCallbacks.
                        activity.targetCountdownDialog = new CountdownDialog(activity, new TargetDialogCallbacks(activity),
                                activity.timer.getTargetCountdown());
                        activity.targetCountdownDialog.setTitle(activity.getString(R.string.countdown_to_target));
                    } else {
                        activity.targetCountdownDialog
                                .setMinutes(activity.timer.getTargetCountdown());
                    }
                    activity.targetCountdownDialog.show();
                }
                return true;
        }
        // Flags outside 0 to 9 reach here and return whatever gestureDetectorLap reports.
        return activity.gestureDetectorLap.onTouchEvent(event);
    }
}
