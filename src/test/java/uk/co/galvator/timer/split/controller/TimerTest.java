/*
 * Tests the Timer state machine (pending, running, stopped), its lap list, its stats list, and a
 * Gson round trip. Every call is given an explicit millisecond time offset from T0, so no clock is
 * read and every expected value can be worked out by hand.
 */
package uk.co.galvator.timer.split.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import java.util.LinkedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import uk.co.galvator.timer.split.model.Lap;
import uk.co.galvator.timer.split.model.NameValue;

@RunWith(RobolectricTestRunner.class)
public class TimerTest {
    /**
     * This fixed base instant only anchors the timeline; the results depend only on the offsets.
     */
    private static final long T0 = 1_700_000_000_000L;

    @Test
    public void startStopContinueExcludesThePause() {
        Timer timer = new Timer();
        assertTrue(timer.isPending());
        timer.doStart(T0);
        assertTrue(timer.isRunning());
        timer.doStop(T0 + 5_000);
        assertTrue(timer.isStopped());
        assertEquals("00:00:05.000", timer.getTotalTimeText(timer.getStopTime()));
        timer.doContinue(T0 + 65_000);
        // The timer runs 5 s, is paused for 60 s, and resumes at +65 s; at +67.25 s the total is
        // 5_000 + 2_250 = 7_250. With no lap taken, the current lap equals the total.
        assertEquals(7_250, timer.getTotalTime(T0 + 67_250));
        assertEquals("00:00:07.250", timer.getCurrentLapTimeText(T0 + 67_250));
        // The total is (3_660_001 − 65_000) + 5_000 = 3_600_001 ms, which is one hour and 1 ms.
        assertEquals("01:00:00.001", timer.getTotalTimeText(T0 + 60_000 + 3_600_001));
    }

    @Test
    public void lapsKeepTheRunningLapFirstAndUpdateStatsInPlace() {
        Timer timer = new Timer();
        LinkedList<NameValue> stats = timer.getStats();
        timer.doStart(T0);
        timer.doLap(T0 + 10_000);
        timer.doStop(T0 + 12_000);
        timer.doContinue(T0 + 20_000);
        timer.doLap(T0 + 24_000);

        // Lap 1 is 0 to 10 s. Lap 2 is 2 s (10 to 12 s) plus 4 s (20 to 24 s) = 6 s, at 16 s
        // total. The running lap 3 comes first in the list.
        LinkedList<Lap> laps = timer.getLaps();
        assertEquals(3, laps.size());
        assertEquals(3, timer.getCurrentLapNumber());
        assertFalse(laps.get(0).isComplete());
        assertEquals("00:00:06.000", laps.get(1).getFinalTimeText());
        assertEquals("00:00:16.000", laps.get(1).getElapsedTotalTimeText());
        assertEquals("00:00:10.000", laps.get(2).getFinalTimeText());
        assertSame(laps.get(1), timer.getLatestCompleteLap());

        // The stats list is the same instance, refilled in place. It holds 6 s as fastest, then 10
        // s, 8 s, and 4 s, which is 10 − 6.
        assertSame(stats, timer.getStats());
        assertEquals("Fastest", stats.get(0).getName());
        assertEquals("00:00:06.000", stats.get(0).getValue());
        assertEquals("00:00:10.000", stats.get(1).getValue());
        assertEquals("00:00:08.000", stats.get(2).getValue());
        assertEquals("00:00:04.000", stats.get(3).getValue());
    }

    @Test
    public void lapWhileStoppedStartsANewPausedLap() {
        Timer timer = new Timer();
        timer.doStart(T0);
        timer.doStop(T0 + 3_000);
        // The lap taken at the stop time closes a 3 s lap. The new lap has no time while stopped;
        // at +52 s it has run 2 s, and the total is 3 + 2 = 5 s.
        timer.doLapWhenStopped(T0 + 3_000);
        assertEquals("00:00:03.000", timer.getLatestCompleteLap().getFinalTimeText());
        assertFalse(timer.hasCurrentLapTime(timer.getStopTime()));
        timer.doContinue(T0 + 50_000);
        assertEquals(2_000, timer.getCurrentLapTime(T0 + 52_000));
        assertEquals(5_000, timer.getTotalTime(T0 + 52_000));
    }

    @Test
    public void resetReturnsToPendingAndRefillsTheSameStats() {
        Timer timer = new Timer();
        LinkedList<NameValue> stats = timer.getStats();
        timer.doStart(T0);
        timer.doLap(T0 + 1_000);
        stats.clear(); // as the stats adapter's clear() does before the reset
        // Reset refills the list that was cleared outside, rather than replacing it, so holders of
        // the old reference see blank values.
        timer.doReset();
        assertTrue(timer.isPending());
        assertTrue(timer.getLaps().isEmpty());
        assertNull(timer.getLatestCompleteLap());
        assertSame(stats, timer.getStats());
        assertEquals("", stats.get(0).getValue());
        assertEquals(1, timer.getCurrentLapNumber());
    }

    @Test
    public void gsonRoundTripAsMainStoresIt() {
        Timer timer = new Timer();
        timer.setTitle("Run");
        // The arguments give 1 min 30 s plus 500 ms from the last argument, which is 90_500 ms.
        timer.setTargetTime(TimeUtils.createDuration(0, 1, 30, 5));
        timer.setStartCountdown(10);
        timer.doStart(T0);
        timer.doLap(T0 + 4_000);
        timer.doStop(T0 + 6_000);

        Gson gson = new Gson();
        Timer copy = gson.fromJson(gson.toJson(timer), Timer.class);
        assertTrue(copy.isStopped());
        assertEquals("Run", copy.getTitle());
        assertEquals(90_500, copy.getTargetTime());
        assertEquals(10, copy.getStartCountdown());
        // The speed distance of 400 was never set here, but it still survives the round trip.
        assertEquals(400f, copy.getSpeedDistance(), 0f);
        assertEquals(2, copy.getLaps().size());
        assertEquals("00:00:06.000", copy.getTotalTimeText(copy.getStopTime()));
        assertEquals("00:00:04.000", copy.getStats().get(0).getValue());
        copy.doContinue(T0 + 7_000);
        // The copy resumes at +7 s, so at +8 s the lap is 2 s (4 to 6 s) + 1 s = 3 s.
        assertEquals(3_000, copy.getCurrentLapTime(T0 + 8_000));
    }
}
