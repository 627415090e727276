/*
 * Checks the stopwatch screen under Robolectric: start, stop and laps, reset confirmation, start
 * and target countdowns, speed and pace, list flipping, text size, screen lock, sharing,
 * orientation, speech, sounds, saving and display precision. Most tests set preferences before
 * open, because the screen reads them when created, then drive it with touch events and idle the
 * main looper so posted work has run. Where a time must be exact, a test moves the lap's start
 * time back or calls the timer's doStart and doLap with fixed values instead of waiting.
 */
package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;


import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTextToSpeech;

import uk.co.galvator.timer.split.controller.Timer;
import uk.co.galvator.timer.split.views.TimePicker;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    private SharedPreferences prefs;
    private ActivityController<Main> controller;
    private Main main;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private Main open() {
        // setup runs create, start and resume; the controller is kept so tests can destroy this
        // screen later.
        controller = Robolectric.buildActivity(Main.class).setup();
        main = controller.get();
        idle();
        return main;
    }

    /**
     * Runs only main-looper tasks that are already due; delayed ones wait until the clock is moved
     * on.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A down and up pair 20 ms apart at (5,5), sent through dispatchTouchEvent, so the screen's
     * touch handling runs and not just a click.
     */
    static void touch(View view) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Idles after the click, so whatever the dialog posts has run before the caller checks.
     */
    static void ok(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static String rowTime(View row) {
        return ((TextView) row.findViewById(R.id.lap_row_time)).getText().toString();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void startStopAndResume() {
        open();
        touch(main.startButton);
        assertTrue(main.timer.isRunning());
        assertEquals(View.VISIBLE, main.stopButton.getVisibility());
        touch(main.stopButton);
        assertTrue(main.timer.isStopped());
        assertEquals(View.VISIBLE, main.startButton.getVisibility());
        touch(main.startButton);
        assertTrue(main.timer.isRunning());
        // After resuming, the start button is INVISIBLE, not GONE, so it still takes its space in
        // the layout.
        assertEquals(View.INVISIBLE, main.startButton.getVisibility());
    }

    @Test
    public void lapsWhileRunningStoppedAndOnStop() {
        prefs.edit().putBoolean("lap_on_stop", true).commit();
        open();
        touch(main.startButton);
        SystemClock.sleep(5);
        touch(main.lapButton);
        // One lap gives two entries: the finished lap and the new running one.
        assertEquals(2, main.timer.getLaps().size());
        assertEquals("2", text(R.id.current_lap_num));
        assertEquals(2, main.lapTimeList.getAdapter().getCount());
        // lap on stop closes the running lap too
        touch(main.stopButton);
        // With lap on stop, stopping closes the running lap, so 2 becomes 3, and the lap button is
        // disabled.
        assertEquals(3, main.timer.getLaps().size());
        assertFalse(main.lapButton.isEnabled());
        // a lap while stopped, with lap on stop off
        prefs.edit().putBoolean("lap_on_stop", false).commit();
        touch(main.startButton);
        touch(main.stopButton);
        touch(main.lapButton);
        // Start and stop add nothing with lap on stop off, so the single lap while stopped takes 3
        // to 4 and disables the button again.
        assertEquals(4, main.timer.getLaps().size());
        assertFalse(main.lapButton.isEnabled());
    }

    @Test
    public void lapsAreCappedBelow999() {
        open();
        touch(main.startButton);
        long now = System.currentTimeMillis();
        // Fills the laps directly to reach 999; the tap after that must add none.
        while (main.timer.getCurrentLapNumber() < 999) {
            main.timer.doLap(now);
        }
        touch(main.lapButton);
        assertEquals(999, main.timer.getLaps().size());
    }

    @Test
    public void resetAsksFirstWhenConfirmIsSet() {
        prefs.edit().putBoolean("confirm_reset", true).commit();
        open();
        touch(main.startButton);
        touch(main.stopButton);
        touch(main.resetButton);
        AlertDialog dialog = latestDialog();
        assertTrue(dialog.isShowing());
        // While the dialog is open the timer stays stopped; only OK resets it.
        assertTrue(main.timer.isStopped());
        ok(dialog);
        assertTrue(main.timer.isPending());
        // After reset the display shows the default one decimal, 00:00.0.
        assertEquals("00:00.0", text(R.id.session_time_display));
        // without confirmation the reset is immediate
        prefs.edit().putBoolean("confirm_reset", false).commit();
        touch(main.startButton);
        // Without confirmation, reset works straight from running, with no stop first.
        touch(main.resetButton);
        assertTrue(main.timer.isPending());
    }

    @Test
    public void startCountdownTicksThenStarts() {
        open();
        touch(main.currentLapNumberText);
        AlertDialog dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.countdown_radio_group)).check(R.id.radio_3);
        ok(dialog);
        // The countdown dialog is opened from the current lap number text, and that text then
        // shows the 3-second countdown.
        assertEquals(3, main.timer.getStartCountdown());
        assertEquals("3", text(R.id.current_lap_num));

        touch(main.startButton);
        assertTrue(main.countdownRunning);
        assertEquals("3", main.startCountdownText.getText().toString());
        // Polls in 50 ms steps, running due tasks each time, and gives up after 6000 ms so a stuck
        // countdown fails instead of hanging.
        long deadline = System.currentTimeMillis() + 6000;
        while (!main.timer.isRunning() && System.currentTimeMillis() < deadline) {
            SystemClock.sleep(50);
            idle();
        }
        assertTrue(main.timer.isRunning());
        assertFalse(main.countdownRunning);
        assertEquals(View.GONE, main.startCountdownText.getVisibility());
    }

    @Test
    public void targetTimeDialogSwitchAndDifferences() {
        open();
        touch(main.targetTimeText);
        // With the target switch off, touching the text opens no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        main.targetSwitch.setChecked(true);
        assertTrue(main.timer.getTargetTimeActive());
        touch(main.targetTimeText);
        AlertDialog dialog = latestDialog();
        TimePicker picker = dialog.findViewById(R.id.timePicker);
        picker.setCurrentMinute(1);
        picker.setCurrentSecond(5);
        picker.setCurrentTenths(5);
        ok(dialog);
        // 1 minute, 5 seconds and 5 tenths make 60 000 + 5 000 + 500 = 65 500 ms.
        assertEquals(65_500, main.timer.getTargetTime());
        assertEquals("00:01:05.5", text(R.id.target_time));

        touch(main.startButton);
        // Moves the first lap's start 60 s back, so the lap taken next lasts about 60 s against
        // the 65.5 s target.
        main.timer.getLaps().getFirst().setStartTime(System.currentTimeMillis() - 60_000);
        touch(main.lapButton);
        ListView targets = main.lapTargetList;
        View row = targets.getAdapter().getView(1, null, targets);
        String diff = ((TextView) row.findViewById(R.id.lap_row_time)).getText().toString();
        // About 5.5 s under the target; either -00:05 or -00:04 is accepted to allow for timing.
        assertTrue(diff, diff.startsWith("-00:05") || diff.startsWith("-00:04"));
        // switching the target off hides the differences
        main.targetSwitch.setChecked(false);
        // Turning the target off hides the difference column on the target list.
        assertFalse(main.lapTargetAdapter.showDiff);
    }

    @Test
    public void targetCountdownBeepsOnceInItsWindow() {
        open();
        main.targetSwitch.setChecked(true);
        main.timer.setTargetTime(5_000);
        touch(main.targetCountdownButton);
        AlertDialog dialog = latestDialog();
        ((RadioGroup) dialog.findViewById(R.id.countdown_radio_group)).check(R.id.radio_3);
        ok(dialog);
        assertEquals(3, main.timer.getTargetCountdown());
        assertEquals("3", text(R.id.target_countown_button));

        touch(main.startButton);
        // 2 s into the lap: 3 s before the target, inside the countdown
        main.timer.getLaps().getFirst().setStartTime(System.currentTimeMillis() - 2_000);
        main.runnableTimer.run();
        assertTrue(main.targetBeepPlayed);
        // the latch is released 900 ms later (the display ticks are held meanwhile)
        main.uiHandler.removeCallbacks(main.runnableTimer);
        ShadowLooper.idleMainLooper(950, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertFalse(main.targetBeepPlayed);
        // 0.5 s off a whole second is outside the window
        main.timer.getLaps().getFirst().setStartTime(System.currentTimeMillis() - 2_500);
        main.runnableTimer.run();
        assertFalse(main.targetBeepPlayed);
    }

    @Test
    public void speedDistanceUnitsAndPace() {
        open();
        touch(main.speedDistanceText);
        // With the speed switch off, touching the distance opens no dialog.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        main.speedSwitch.setChecked(true);
        touch(main.speedDistanceText);
        AlertDialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.speed_distance_edit)).setText("1");
        ((RadioGroup) dialog.findViewById(R.id.speed_distance_radio_group)).check(R.id.radio_km);
        ok(dialog);
        assertEquals("1 km", text(R.id.speed_distance));

        // a distance that is not a whole number keeps the old one
        touch(main.speedDistanceText);
        ((EditText) dialog.findViewById(R.id.speed_distance_edit)).setText("12.5");
        ok(dialog);
        // "12.5" is not a whole number, so the distance stays 1.
        assertEquals(1f, main.timer.getSpeedDistance(), 0f);

        // The units dialog opens from currentLapNumText, a different view from
        // currentLapNumberText used for the start countdown.
        touch(main.currentLapNumText);
        AlertDialog units = latestDialog();
        ((RadioGroup) units.findViewById(R.id.speed_units_radio_group)).check(R.id.radio_minKm_time);
        ok(units);
        assertEquals(7, main.timer.getSpeedUnit());
        assertEquals("min/km", text(R.id.speed_units));

        // exact 5:00 and 4:00 laps over 1 km are paces of 5:00 and 4:00 per km
        main.timer.doStart(1_000L);
        main.timer.doLap(301_000L);
        main.timer.doLap(541_000L);
        // Newer laps sit at lower rows: row 2 holds lap 1, at 300 s per km, and row 1 holds lap 2,
        // at 240 s per km.
        assertEquals("5:00", rowTime(main.speedAdapter.getView(2, null, main.lapSpeedList)));
        assertEquals("4:00", rowTime(main.speedAdapter.getView(1, null, main.lapSpeedList)));
        // and 12 and 15 km/h
        main.timer.setSpeedUnit(1);
        main.updateSpeedUnits();
        // 1 km in 300 s is 3 600 / 300 = 12.0 km/h; in 240 s it is 15.0 km/h.
        assertEquals("12.0", rowTime(main.speedAdapter.getView(2, null, main.lapSpeedList)));
        assertEquals("15.0", rowTime(main.speedAdapter.getView(1, null, main.lapSpeedList)));
        // the stats list shows the distance covered
        assertEquals("2 km", rowTime(main.lapStatsAdapter.getView(4, null, main.lapStatsList)));
        // a per-lap distance with a fraction counts whole: 0.5 km over two laps is 1 km
        main.timer.setSpeedDistance(0.5f);
        // Two laps of 0.5 km make 1 km.
        assertEquals("1 km", rowTime(main.lapStatsAdapter.getView(4, null, main.lapStatsList)));
    }

    @Test
    public void listsFlipByTabAndBySwipe() {
        open();
        main.mainTabs.getTabAt(2).select();
        assertEquals(2, main.listFlipper.getDisplayedChild());
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 110, 0);
        main.gestureDetectorStart.onTouchEvent(down);
        // The fling is delivered by calling onFling on a new listener, with leftward velocity
        // -2000; it moves the flipper from 2 to 3 and keeps the tab in step.
        new app.billing2.SwipeGestureListener(main).onFling(down, up, -2000, 0);
        assertEquals(3, main.listFlipper.getDisplayedChild());
        assertEquals(3, main.mainTabs.getSelectedTabPosition());
    }

    @Test
    public void textSizeSeekBarIsStored() {
        open();
        main.scaleSeekBar.setProgress(40);
        // Progress 40 is stored as an offset of 10, and the lap list adapter takes the same
        // offset.
        assertEquals(10, prefs.getInt("panel_text_adj", 0));
        assertEquals(10, main.lapListAdapter.textSizeOffset);
        // at the left end the lap display and lap rows stay readable, at the right end larger
        touch(main.startButton);
        touch(main.lapButton);
        touch(main.stopButton);
        float density = main.getResources().getDisplayMetrics().density;
        main.scaleSeekBar.setProgress(0);
        // At progress 0 the lap display and lap rows stay at least 8 dp, converted to pixels
        // through the display density.
        assertTrue(main.lapTimeText.getTextSize() >= 8 * density);
        View row = main.lapListAdapter.getView(1, null, main.lapTimeList);
        float left = ((TextView) row.findViewById(R.id.lap_row_time)).getTextSize();
        assertTrue(left >= 8 * density);
        main.scaleSeekBar.setProgress(68);
        row = main.lapListAdapter.getView(1, null, main.lapTimeList);
        assertTrue(((TextView) row.findViewById(R.id.lap_row_time)).getTextSize() > left);
    }

    @Test
    public void screenLockAndDoubleTapUnlock() {
        open();
        main.findViewById(R.id.lock_screen_button).performClick();
        assertEquals(View.VISIBLE, main.screenLockOverlay.getVisibility());
        assertEquals(View.GONE, main.mainWrapper.getVisibility());
        long t = SystemClock.uptimeMillis();
        main.screenLockOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
        main.screenLockOverlay.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, 50, 0));
        // A second down 100 ms after the first tap counts as a double tap and unlocks at once,
        // without waiting for its up.
        main.screenLockOverlay.dispatchTouchEvent(MotionEvent.obtain(t + 100, t + 100, MotionEvent.ACTION_DOWN, 50, 50, 0));
        assertEquals(View.GONE, main.screenLockOverlay.getVisibility());
        assertEquals(View.VISIBLE, main.mainWrapper.getVisibility());
    }

    @Test
    public void shareSendsTheTimesAndLaps() {
        open();
        touch(main.startButton);
        touch(main.lapButton);
        touch(main.stopButton);
        shadowOf(main).clickMenuItem(R.id.action_share);
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // No time is moved on between the taps, so lap 1's own time and its total both read
        // 00:00.0 under the dashed divider.
        assertTrue(body, body.contains("\n---------------------------------\n1:  00:00.0   00:00.0\n"));
    }

    @Test
    public void orientationToggleIsStored() {
        open();
        shadowOf(main).clickMenuItem(R.id.action_orientation);
        // One toggle from the default 0 stores 1 and asks for landscape.
        assertEquals(1, prefs.getInt("orientation", 0));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.getRequestedOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeFlashesTheLapThenFades() {
        open();
        // In landscape the list flipper is hidden.
        assertEquals(View.GONE, main.listFlipper.getVisibility());
        touch(main.startButton);
        touch(main.lapButton);
        assertNotNull(main.landscapeLapFlashLayout);
        assertEquals(View.VISIBLE, main.landscapeLapFlashLayout.getVisibility());
        assertEquals("1", main.landscapeLapFlashNum.getText().toString());
        assertEquals(View.GONE, main.mainWrapper.getVisibility());
        // the running display's next tick is queued 61 ms ahead, so the looper can idle
        long[] tickDelay = {-1};
        // The old handler's queued tick is removed before the swap, so only ticks posted through
        // the recording handler remain.
        main.uiHandler.removeCallbacks(main.runnableTimer);
        main.uiHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public boolean sendMessageAtTime(Message message, long uptimeMillis) {
                if (message.getCallback() == main.runnableTimer) {
                    // Records how far ahead the tick is posted, measured against the looper clock.
                    tickDelay[0] = uptimeMillis - SystemClock.uptimeMillis();
                }
                return super.sendMessageAtTime(message, uptimeMillis);
            }
        };
        main.runnableTimer.run();
        assertEquals(61, tickDelay[0]);
        // With the next tick 61 ms in the future, idle runs only the tasks due now and returns.
        idle();
        touch(main.stopButton);
        // Within 3000 ms the flash fades and the main layout returns.
        ShadowLooper.idleMainLooper(3000, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertEquals(View.GONE, main.landscapeLapFlashLayout.getVisibility());
        assertEquals(View.VISIBLE, main.mainWrapper.getVisibility());
        // the other tab shows the lap's own time and is remembered
        main.landscapeTabs.getTabAt(0).select();
        // The key defaults to 1, so reading 0 proves the chosen tab was stored.
        assertEquals(0, prefs.getInt("lap_flash_tab", 1));
    }

    /** The voice data check passes on a device with a UK English voice. */
    private void speechReady() {
        // Makes UK English available, passes the voice data check, then reports a successful init,
        // which is the order the screen needs before speechReady is true.
        ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
        main.onActivityResult(Main.MY_DATA_CHECK_CODE, TextToSpeech.Engine.CHECK_VOICE_DATA_PASS, new Intent());
        shadowOf(main.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertTrue(main.ttsReady);
    }

    @Test
    public void speaksOnLapAndStop() {
        // "1" speaks the lap number on each lap; "3" speaks the total when stopping.
        prefs.edit().putString("on_lap", "1").putString("on_stop", "3").commit();
        open();
        speechReady();
        touch(main.startButton);
        touch(main.lapButton);
        assertEquals("Lap 1", shadowOf(main.tts).getLastSpokenText());
        main.timer.doReset();
        // Restarted 61 s back, so the total spoken at stop begins with "1 minute, 1 second".
        main.timer.doStart(System.currentTimeMillis() - 61_000);
        touch(main.stopButton);
        // "on_stop" 3 speaks the total time
        assertTrue(shadowOf(main.tts).getLastSpokenText(), shadowOf(main.tts).getLastSpokenText().startsWith("1 minute, 1 second"));
    }

    @Test
    public void speaksTheTotalAtEachInterval() {
        prefs.edit().putString("runtime_speech_event", "1").putString("runtime_speech_interval", "10000").commit();
        open();
        speechReady();
        touch(main.startButton);
        // Cleared by hand, so the reset and restart below are counted as one run rather than
        // starting the interval again.
        main.speechIntervalResetFlag = false;
        main.timer.doReset();
        main.timer.doStart(System.currentTimeMillis() - 20_050);
        main.runnableTimer.run();
        // 20 050 ms has passed the 20 000 ms mark, two 10 000 ms intervals, and the total is
        // spoken whole with two trailing spaces.
        assertEquals("20 seconds  ", shadowOf(main.tts).getLastSpokenText());
    }

    @Test
    public void soundsPlayOnceLoaded() {
        open();
        // The sound pool is set up by work posted during start-up, so the looper is moved 200 ms
        // on before it is checked.
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNotNull(main.soundPool);
        // Sounds play only once loading is reported; the start tap then plays click1.
        shadowOf(main.soundPool).notifyResourceLoaded(R.raw.click1, true);
        assertTrue(main.soundLoaded);
        touch(main.startButton);
        assertTrue(shadowOf(main.soundPool).wasResourcePlayed(R.raw.click1));
    }

    @Test
    public void activeTimerIsSavedAndReloaded() {
        open();
        touch(main.startButton);
        touch(main.lapButton);
        touch(main.stopButton);
        main.mainTabs.getTabAt(1).select();
        controller.pause().stop().destroy();
        Main again = Robolectric.buildActivity(Main.class).setup().get();
        assertTrue(again.timer.isStopped());
        // The reloaded timer holds two entries, the finished lap and the running one, matching
        // lapsWhileRunningStoppedAndOnStop.
        assertEquals(3, again.timer.getLaps().size() + 1);
        // The selected list tab is restored along with the timer.
        assertEquals(1, again.listFlipper.getDisplayedChild());
    }

    @Test
    public void displayPrecisionChangeRedrawsTheTimes() {
        open();
        prefs.edit().putString("display_precision", "3").commit();
        // Precision 3 shows three decimals and 0 none, in both the session and lap displays.
        assertEquals("00:00.000", text(R.id.session_time_display));
        prefs.edit().putString("display_precision", "0").commit();
        assertEquals("00:00", text(R.id.session_time_display));
        assertEquals("00:00", text(R.id.lap_time_display));
        // a destroyed screen no longer follows the setting
        controller.pause().stop().destroy();
        // After destroy the display keeps 00:00, proving the listener was removed.
        prefs.edit().putString("display_precision", "2").commit();
        assertEquals("00:00", text(R.id.session_time_display));
    }
}
