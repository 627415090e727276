package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import uk.co.galvator.timer.split.shadows.ShadowXml;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowXml.class)
public class HistoryScreensTest {

    static File writeSession(String name, long start, String title, int laps, boolean incompleteLast) throws IOException {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), "Lapster"), "xml");
        dir.mkdirs();
        StringBuilder xml = new StringBuilder("<session><title>" + title + "</title><notes>Windy</notes>"
                + "<start_time long=\"" + start + "\">start</start_time><end_time long=\"" + (start + 100_000) + "\">end</end_time>"
                + "<elapsed_time>00:01:40.250</elapsed_time><numLaps>" + laps + "</numLaps>"
                + "<fastest_time>00:00:30.125</fastest_time><slowest_time>00:00:40.000</slowest_time>"
                + "<average_time>00:00:35.000</average_time><range>00:00:09.875</range><laps>");
        for (int i = 1; i <= laps; i++) {
            xml.append("<lap complete=\"true\"><name>" + i + "</name><lap_time>00:00:3" + i + ".500</lap_time>"
                    + "<elapsed_time>00:01:0" + i + ".000</elapsed_time><delta_fastest state=\"slower\">00:00:01.000</delta_fastest>"
                    + "<delta_average state=\"faster\">00:00:02.000</delta_average></lap>");
        }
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

    @Test
    public void listShowsNewestThreeSessions() throws IOException {
        for (int i = 0; i < 4; i++) {
            writeSession("s" + i + ".xml", 1_600_000_000_000L + i * 86_400_000L, "Run " + i, 2, false);
        }
        ActivityController<HistoryListActivity> c = Robolectric.buildActivity(HistoryListActivity.class).setup();
        ListView list = c.get().findViewById(R.id.history_list_view);
        assertEquals(3, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        TextView title = list.getChildAt(0).findViewById(R.id.title);
        assertEquals("Run 3", title.getText().toString());
    }

    @Test
    public void itemShowsIncompleteLapRemainder() throws IOException {
        writeSession("a.xml", 1_600_000_000_000L, "Track", 3, true);
        Intent intent = new Intent().putExtra("fileName", "a.xml");
        HistoryItemActivity activity = Robolectric.buildActivity(HistoryItemActivity.class, intent).setup().get();
        assertEquals("00:12.750", ((TextView) activity.findViewById(R.id.lap_time_display)).getText().toString());
        assertEquals("3", ((TextView) activity.findViewById(R.id.session_lapnum)).getText().toString());
    }

    @Test
    public void missingHistoryCloses() {
        ActivityController<HistoryListActivity> c = Robolectric.buildActivity(HistoryListActivity.class).setup();
        assertTrue(c.get().isFinishing());
    }
}
