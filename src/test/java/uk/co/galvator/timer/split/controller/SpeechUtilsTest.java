/*
 * Checks spoken time from SpeechUtils and display truncation from Utils at precisions "0" to "3";
 * the expected strings include exact spacing, so any change to separators breaks them.
 */
package uk.co.galvator.timer.split.controller;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.galvator.timer.split.Utils;

@RunWith(RobolectricTestRunner.class)
public class SpeechUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void spokenTimeAtEachPrecision() {
        // 3_723_450 ms is 3_600_000 + 120_000 + 3_000 + 450. Each precision step adds one more
        // digit of .450: "4", then "4 5", then "4 5 0".
        long time = 3_723_450L; // 1 h 2 min 3.450 s
        assertEquals("One hour,   2 minutes, 3 seconds  ", SpeechUtils.getTimeString(time, "0", context));
        assertEquals("One hour,   2 minutes, 3 seconds    point   4", SpeechUtils.getTimeString(time, "1", context));
        assertEquals("One hour,   2 minutes, 3 seconds    point   4  5", SpeechUtils.getTimeString(time, "2", context));
        assertEquals("One hour,   2 minutes, 3 seconds    point 4  5 0", SpeechUtils.getTimeString(time, "3", context));
        assertEquals("1 minute, 1 second", SpeechUtils.getTimeString(61_000L, "1", context));
        // 61_999 ms drops the .999, leaving one minute and one second in singular form.
        assertEquals("1 minute, 1 second", SpeechUtils.getTimeStringExludingHundths(61_999L, context));
    }

    @Test
    public void displayPrecisionTruncatesAndDropsZeroHours() {
        // The fraction is cut, not rounded (.456 becomes .45). A zero hours field is dropped,
        // while "01" hours are kept.
        assertEquals("01:23", Utils.correctTimeForPrecision("00:01:23.456", "0"));
        assertEquals("01:23.4", Utils.correctTimeForPrecision("00:01:23.456", "1"));
        assertEquals("01:23.45", Utils.correctTimeForPrecision("00:01:23.456", "2"));
        assertEquals("01:23.456", Utils.correctTimeForPrecision("00:01:23.456", "3"));
        assertEquals("01:00:05", Utils.correctTimeForPrecision("01:00:05.123", "0"));
        // too short for the substring: returned unchanged
        assertEquals("1", Utils.correctTimeForPrecision("1", "2"));
        assertEquals("--:--.-", Utils.nullTimeForPrecision("1"));
    }
}
