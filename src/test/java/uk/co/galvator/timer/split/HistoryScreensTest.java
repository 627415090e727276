/*
 * Checks the history list and session item screens against session files this class writes into
 * the history folder on external storage. writeSession builds each file from fixed times, so
 * expected strings follow from it: elapsed 00:01:40.250 shows as "01:40.250", and lap 2 takes
 * 00:00:32.500. The tests cover ordering and the file limit, opening, deleting, emailing, flipping
 * panels, the display precision setting, and the empty and missing cases.
 */
package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import uk.co.galvator.timer.split.shadows.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class HistoryScreensTest {

    /**
     * Start and end times go in as long attributes with end 100 000 ms after start; the start_time
     * text is "Day " plus the title, which the list shows as the date.
     */
    static File writeSession(String name, long start, String title, int laps, boolean incompleteLast) throws IOException {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "Lapster"), "xml");
        dir.mkdirs();
        StringBuilder xml = new StringBuilder("<session><title>" + title + "</title><notes>Windy</notes>"
                + "<start_time long=\"" + start + "\">Day " + title + "</start_time><end_time long=\"" + (start + 100_000) + "\">end</end_time>"
                + "<elapsed_time>00:01:40.250</elapsed_time><numLaps>" + laps + "</numLaps>"
                + "<fastest_time>00:00:30.125</fastest_time><slowest_time>00:00:40.000</slowest_time>"
                + "<average_time>00:00:35.000</average_time><range>00:00:09.875</range><laps>");
        // Lap times are built by joining digits, so only counts up to 9 give two-digit seconds:
        // lap 2 gets 00:00:32.500, lap 10 would get 00:00:310.500.
        for (int i = 1; i <= laps; i++) {
            xml.append("<lap complete=\"true\"><name>" + i + "</name><lap_time>00:00:3" + i + ".500</lap_time>"
                    + "<elapsed_time>00:01:0" + i + ".000</elapsed_time><delta_fastest state=\"slower\">00:00:01.000</delta_fastest>"
                    + "<delta_average state=\"faster\">00:00:02.000</delta_average></lap>");
        }
        // The incomplete lap has only a lap_time of 00:00:12.750, which the item screen shows as
        // the remainder.
        if (incompleteLast) {
            xml.append("<lap complete=\"false\"><lap_time>00:00:12.750</lap_time></lap>");
        }
        xml.append("</laps></session>");
        File file = new File(dir, name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(xml.toString());
        }
        return file;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsNewestThreeSessions() throws IOException {
        for (int i = 0; i < 4; i++) {
            // Starts one day (86 400 000 ms) apart, so Run 3 is the newest.
            writeSession("s" + i + ".xml", 1_600_000_000_000L + i * 86_400_000L, "Run " + i, 2, false);
        }
        ActivityController<HistoryListActivity> c = Robolectric.buildActivity(HistoryListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.history_list_view);
        // Only three of the four sessions are listed, newest first.
        assertEquals(3, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Run 3", text(row, R.id.title));
        assertEquals("Day Run 3", text(row, R.id.date));
        assertEquals("01:40.250", text(row, R.id.elapsed_time));
        assertEquals("2 laps", text(row, R.id.laps));
        // The hours part is dropped: 00:00:30.125 shows as 00:30.125.
        assertEquals("Fastest: 00:30.125", text(row, R.id.fastest));
        // a precision chosen in settings is followed
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putString("display_precision", "1").commit();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("01:40.2", text(row, R.id.elapsed_time));
        // a destroyed list no longer follows it
        c.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(c.get()).edit().putString("display_precision", "0").commit();
        row = list.getAdapter().getView(0, null, list);
        assertEquals("01:40.2", text(row, R.id.elapsed_time));
    }

    @Test
    public void aCorruptSessionIsSkippedAndTheOldestBeyondTheLimitAreDeleted() throws IOException {
        File[] files = new File[100];
        // Each file's modified time rises with i, so age on disk matches the start order.
        for (int i = 0; i < 100; i++) {
            files[i] = writeSession("s" + i + ".xml", 1_600_000_000_000L + i * 60_000L, "Run " + i, 1, false);
            files[i].setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        // A truncated file, stamped newer than all the others.
        try (FileWriter writer = new FileWriter(new File(files[0].getParentFile(), "cut.xml"))) {
            writer.write("<session><title>Cut");
        }
        new File(files[0].getParentFile(), "cut.xml").setLastModified(1_700_000_000_000L);
        ActivityController<HistoryListActivity> c = Robolectric.buildActivity(HistoryListActivity.class).setup();
        // The broken file does not close the screen.
        assertFalse(c.get().isFinishing());
        ListView list = c.get().findViewById(R.id.history_list_view);
        // Run 99 heads the list even though cut.xml is newer on disk, because the broken file
        // yields no row.
        assertEquals("Run 99", text(list.getAdapter().getView(0, null, list), R.id.title));
        // 101 files: the newest 99, the cut one among them, stay
        assertFalse(files[0].exists() || files[1].exists());
        // With 101 files, the two oldest by modified time, s0 and s1, are removed, leaving 99 that
        // include cut.xml.
        for (int i = 2; i < 100; i++) {
            assertTrue(files[i].exists());
        }
    }

    @Test
    public void aSessionOpensFromTheList() throws IOException {
        writeSession("one.xml", 1_600_000_000_000L, "Run", 1, false);
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.history_list_view);
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(HistoryItemActivity.class.getName(), next.getComponent().getClassName());
        // The extra carries the bare file name, not a path.
        assertEquals("one.xml", next.getStringExtra("fileName"));
    }

    @Test
    public void clearingTheHistoryAsksFirst() throws IOException {
        File file = writeSession("one.xml", 1_600_000_000_000L, "Run", 1, false);
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        // The menu item only asks; the file must survive until the positive button is clicked and
        // the looper has run.
        activity.onOptionsItemSelected(new RoboMenuItem(Globals.MENU_ITEM_DELETE_HISTORY));
        assertTrue(file.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void settingsOpenFromBothScreens() throws IOException {
        writeSession("one.xml", 1_600_000_000_000L, "Run", 1, false);
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(Globals.MENU_ITEM_SETTINGS));
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        HistoryItemActivity item = openItem("one.xml");
        // On the item screen, menu id 1 opens settings.
        item.onOptionsItemSelected(new RoboMenuItem(1));
        assertEquals(SettingsActivity.class.getName(), shadowOf(item).getNextStartedActivity().getComponent().getClassName());
    }

    private static HistoryItemActivity openItem(String name) {
        Intent intent = new Intent().putExtra("fileName", name);
        return Robolectric.buildActivity(HistoryItemActivity.class, intent).setup().get();
    }

    @Test
    public void itemFlipsBySideButtonsAndBySwipe() throws IOException {
        writeSession("a.xml", 1_600_000_000_000L, "Track", 3, false);
        HistoryItemActivity activity = openItem("a.xml");
        ViewFlipper flipper = activity.findViewById(R.id.list_flipper);
        assertEquals(0, flipper.getDisplayedChild());
        activity.findViewById(R.id.swipe_right_button_0).performClick();
        // The right button on panel 0 goes to panel 5, and the left button on 5 returns to 0, so
        // flipping wraps both ways.
        assertEquals(5, flipper.getDisplayedChild());
        activity.findViewById(R.id.swipe_left_button_5).performClick();
        assertEquals(0, flipper.getDisplayedChild());
        View panel = activity.findViewById(R.id.session_info_panel);
        long t = SystemClock.uptimeMillis();
        // A leftward drag from x 300 to x 20 across the info panel flips from 0 to 5, like the
        // right button.
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 200, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 20, 100, 0));
        assertEquals(5, flipper.getDisplayedChild());
        ListView laps = activity.findViewById(R.id.lap_time_list);
        // Only the three complete laps are listed, since this session has no incomplete lap.
        assertEquals(3, laps.getAdapter().getCount());
    }

    @Test
    public void itemEmailsItsSummary() throws IOException {
        writeSession("a.xml", 1_600_000_000_000L, "Track", 2, true);
        HistoryItemActivity activity = openItem("a.xml");
        activity.findViewById(R.id.email_button).performClick();
        // The email goes through a chooser, so the send intent is read from the chooser's
        // EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Session Times: Track", send.getStringExtra(Intent.EXTRA_SUBJECT));
        String body = send.getStringExtra(Intent.EXTRA_TEXT);
        // The remainder 00:00:12.750 and lap 2's 00:00:32.500 appear with their hours dropped.
        assertTrue(body, body.contains("Current lap:  00:12.750"));
        assertTrue(body, body.contains("2:    00:32.500"));
    }

    @Test
    public void itemIsDeletedAfterConfirming() throws IOException {
        File file = writeSession("a.xml", 1_600_000_000_000L, "Track", 2, false);
        HistoryItemActivity activity = openItem("a.xml");
        // Menu id 7 deletes the item, but only after confirming.
        activity.onOptionsItemSelected(new RoboMenuItem(7));
        assertTrue(file.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemFollowsThePrecision() throws IOException {
        writeSession("a.xml", 1_600_000_000_000L, "Track", 2, false);
        ActivityController<HistoryItemActivity> c = Robolectric.buildActivity(HistoryItemActivity.class, new Intent().putExtra("fileName", "a.xml")).setup();
        HistoryItemActivity activity = c.get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("display_precision", "0").commit();
        // Precision 0 drops the fraction: 00:01:40.250 shows as 01:40.
        assertEquals("01:40", ((TextView) activity.findViewById(R.id.session_time_display)).getText().toString());
        c.pause().stop().destroy();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("display_precision", "1").commit();
        assertEquals("01:40", ((TextView) activity.findViewById(R.id.session_time_display)).getText().toString());
    }

    @Test
    public void aMissingSessionFileClosesTheItem() {
        Intent intent = new Intent().putExtra("fileName", "gone.xml");
        // Only create is run: a missing file finishes the activity during onCreate; destroy then
        // ends its life cycle.
        ActivityController<HistoryItemActivity> c = Robolectric.buildActivity(HistoryItemActivity.class, intent).create();
        assertTrue(c.get().isFinishing());
        c.destroy();
    }

    @Test
    public void emptyHistorySaysSoAndCloses() {
        // The folder exists but holds no files, which counts the same as no folder at all (see
        // missingHistoryCloses).
        new File(new File(Environment.getExternalStorageDirectory(), "Lapster"), "xml").mkdirs();
        HistoryListActivity activity = Robolectric.buildActivity(HistoryListActivity.class).setup().get();
        assertEquals("Your history is empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void itemShowsIncompleteLapRemainder() throws IOException {
        writeSession("a.xml", 1_600_000_000_000L, "Track", 3, true);
        Intent intent = new Intent().putExtra("fileName", "a.xml");
        HistoryItemActivity activity = Robolectric.buildActivity(HistoryItemActivity.class, intent).setup().get();
        // The incomplete lap's time fills the lap display, and the lap number reads 3, not 4.
        assertEquals("00:12.750", ((TextView) activity.findViewById(R.id.lap_time_display)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.session_lapnum)).getText().toString());
    }

    @Test
    public void missingHistoryCloses() {
        ActivityController<HistoryListActivity> c = Robolectric.buildActivity(HistoryListActivity.class).setup();
        assertEquals("Your history is empty.", ShadowToast.getTextOfLatestToast());
        assertTrue(c.get().isFinishing());
    }
}
