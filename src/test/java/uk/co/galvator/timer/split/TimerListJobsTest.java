/*
 * Opens TimerList and works its rows through the adapter. Each test checks three things: the
 * in-memory timers, their JSON copies under saved_timer_data_<index>, and the result intent handed
 * back to Main. row asks getView for a fresh view on every call, so each touch lands on a view
 * bound to the timer's current state. Tests write flags such as confirm_reset or timer_list_free
 * before open, so the activity sees them when it is created.
 */
package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.galvator.timer.split.MainJobsTest.idle;
import static uk.co.galvator.timer.split.MainJobsTest.ok;
import static uk.co.galvator.timer.split.MainJobsTest.touch;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import uk.co.galvator.timer.split.controller.Timer;

@RunWith(RobolectricTestRunner.class)
public class TimerListJobsTest {
    private SharedPreferences prefs;
    private TimerList list;

    @Before
    public void setUp() {
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private TimerList open() {
        list = Robolectric.buildActivity(TimerList.class, new Intent()).setup().get();
        idle();
        return list;
    }

    private View row(int position) {
        // A null convertView makes getView build a new row, so fetching the row again after each
        // touch shows the updated timer.
        return list.timerAdapter.getView(position, null, list.timerListView);
    }

    private Timer timer(int position) {
        return (Timer) list.timers.get(position);
    }

    private Timer saved(int position) {
        // Decodes with Gson the same JSON the list saved for that index; this gives null if
        // nothing was saved.
        return new com.google.gson.Gson().fromJson(prefs.getString("saved_timer_data_" + position, null), Timer.class);
    }

    @Test
    public void startStopAndResumeFromTheRow() {
        open();
        // The three touches go pending to running, running to stopped, then stopped to running
        // again, so the third touch resumes and does not reset.
        touch(row(0).findViewById(R.id.start_stop_button));
        assertTrue(timer(0).isRunning());
        assertTrue(saved(0).isRunning());
        touch(row(0).findViewById(R.id.start_stop_button));
        assertTrue(timer(0).isStopped());
        touch(row(0).findViewById(R.id.start_stop_button));
        assertTrue(timer(0).isRunning());
        assertEquals("changed_timers", shadowOf(list).getResultIntent().getStringExtra("action"));
    }

    @Test
    public void lapThenResetWithConfirmation() {
        prefs.edit().putBoolean("confirm_reset", true).commit();
        open();
        touch(row(1).findViewById(R.id.start_stop_button));
        // A lap taken while running gives two entries: the completed lap and the new running lap.
        touch(row(1).findViewById(R.id.lap_reset_button));
        assertEquals(2, timer(1).getLaps().size());
        touch(row(1).findViewById(R.id.start_stop_button));
        // When stopped, the same button asks for confirmation, so the timer stays stopped until
        // the dialog is confirmed.
        touch(row(1).findViewById(R.id.lap_reset_button));
        assertTrue(timer(1).isStopped());
        ok((AlertDialog) ShadowDialog.getLatestDialog());
        assertTrue(timer(1).isPending());
        assertTrue(saved(1).isPending());
    }

    @Test
    public void renameByTitleAndEmptyNameChangesNothing() {
        open();
        row(2).findViewById(R.id.title).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText name = (EditText) shadowOf(dialog).getView();
        name.setText("Intervals");
        ok(dialog);
        assertEquals("Intervals", timer(2).getTitle());
        assertEquals("Intervals", saved(2).getTitle());

        row(2).findViewById(R.id.title).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(dialog).getView()).setText("");
        // An empty name is ignored, and the previous title stays.
        ok(dialog);
        assertEquals("Intervals", timer(2).getTitle());
    }

    @Test
    public void openedTimerBecomesMainsActiveTimer() {
        // Main exists first so that it can take the result; the opened index is stored in
        // active_index, and the title "Timer 3" is shown for index 2.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        open();
        touch(row(2).findViewById(R.id.start_stop_button));
        touch(row(2).findViewById(R.id.open));
        assertTrue(list.isFinishing());
        assertEquals(2, prefs.getInt("active_index", 0));
        Intent result = shadowOf(list).getResultIntent();
        main.onActivityResult(1, Activity.RESULT_OK, result);
        assertEquals(2, main.activeTimerIndex);
        assertTrue(main.timer.isRunning());
        assertEquals("Timer 3", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void lockedRowsDoNothing() {
        open();
        // Row 4 lies beyond the default free count, so it is drawn disabled, its open button is
        // hidden, and touches on it change nothing.
        View locked = row(4);
        assertEquals(View.INVISIBLE, locked.findViewById(R.id.open).getVisibility());
        assertEquals(list.getResources().getColor(R.color.colorTextDisabled),
                ((TextView) locked.findViewById(R.id.title)).getCurrentTextColor());
        touch(locked.findViewById(R.id.start_stop_button));
        touch(locked.findViewById(R.id.open));
        assertTrue(timer(4).isPending());
        assertFalse(list.isFinishing());
        assertNull(shadowOf(list).getResultIntent());
    }

    @Test
    public void freeLimitIsReadFromTimerListFree() {
        // With a limit of 5, index 5 still starts and index 6 stays pending, so the cut-off lies
        // between them.
        prefs.edit().putInt("timer_list_free", 5).commit();
        open();
        touch(row(5).findViewById(R.id.start_stop_button));
        assertTrue(timer(5).isRunning());
        touch(row(6).findViewById(R.id.start_stop_button));
        assertTrue(timer(6).isPending());
    }

    @Test
    public void clickSoundPlaysOnceLoaded() {
        open();
        // The main looper runs 1100 ms of posted work before the click sound is reported loaded;
        // the touch that follows is expected to play it.
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        shadowOf(list.soundPool).notifyResourceLoaded(R.raw.click1, true);
        touch(row(0).findViewById(R.id.start_stop_button));
        assertTrue(shadowOf(list.soundPool).wasResourcePlayed(R.raw.click1));
    }
}
