/*
 * Tracks a stopwatch from millisecond times supplied by the caller. doStart begins a run with lap
 * 1, and doLap and doLapWhenStopped close the newest lap and open the next. doStop and doContinue
 * pause and resume while summing the paused time, and doReset returns the timer to pending. Totals
 * are derived from startTime and the paused sum rather than stored, and the lap statistics are
 * rebuilt from the completed laps after every lap. doStop, doContinue and both lap methods read
 * the first lap, so doStart must have run before them.
 */
package uk.co.galvator.timer.split.controller;

import android.text.format.DateUtils;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.LinkedList;

import uk.co.galvator.timer.split.Globals;
import uk.co.galvator.timer.split.model.Lap;
import uk.co.galvator.timer.split.model.NameValue;

/**
 * One stopwatch: pending until started, then running or stopped. Its laps list keeps the running
 * lap at index 0 and the completed laps after it, newest first; the lap adapters share that list
 * and hide row 0. Times exclude every pause. Main stores it as JSON with Gson, and TimerList
 * hands it on serialized, so every field is plain data.
 */
public class Timer implements Serializable {
    /**
     * Pads the millisecond part to three digits, so 7 becomes "007".
     */
    public static final DecimalFormat FORMAT_MILLIS = new DecimalFormat("000");

    static final int STATE_PENDING = 0;
    static final int STATE_RUNNING = 1;
    static final int STATE_STOPPED = 2;

    int state = STATE_PENDING;
    long startTime;
    long stopTime;
    /**
     * Sum of all pauses in the current run: doContinue adds each pause, while doStart and doReset
     * set it back to zero.
     */
    long totalTimeStopped;
    LinkedList<Lap> laps = new LinkedList<Lap>();
    // Updated in place, since StatsAdapter keeps the list it was given.
    LinkedList<NameValue> stats = new LinkedList<NameValue>();

    String title;
    // Seconds counted down before the start, and before the target lap time.
    int startCountdown;
    int targetCountdown;
    long targetTime;
    boolean targetTimeActive;
    boolean speedActive;
    int speedUnit;
    int speedDistanceUnit;
    float speedDistance = 400;

    public Timer() {
        // Filling stats here gives the list its five blank rows before any run.
        resetStats();
    }

    public void doStart(long time) {
        state = STATE_RUNNING;
        startTime = time;
        stopTime = 0;
        totalTimeStopped = 0;
        // laps is cleared before newLap so that the first lap is named "1".
        laps.clear();
        laps.addFirst(newLap(time));
        resetStats();
    }

    public void doStop(long time) {
        state = STATE_STOPPED;
        // stopTime is kept so doContinue can measure the pause and getTotalTimeSession can hold
        // the total while stopped.
        stopTime = time;
        laps.getFirst().doStop(time);
    }

    public void doContinue(long time) {
        state = STATE_RUNNING;
        // A stop at 10,000 and a continue at 13,000 add 3,000 to the paused total.
        totalTimeStopped += time - stopTime;
        laps.getFirst().doContinue(time);
    }

    public void doLap(long time) {
        // The closing lap records the run total at this moment; the new lap then goes to the front
        // as the running one.
        laps.getFirst().doComplete(time, getTotalTime(time));
        laps.addFirst(newLap(time));
        updateStats();
    }

    /**
     * The lap closes at the stop time, and the new lap starts paused at it.
     */
    public void doLapWhenStopped(long time) {
        laps.getFirst().doCompleteWhenStopped(time, getTotalTime(time));
        Lap lap = newLap(time);
        lap.doStop(time);
        laps.addFirst(lap);
        updateStats();
    }

    /**
     * Unlike doStart, no lap is created, so laps stays empty until the next start.
     */
    public void doReset() {
        state = STATE_PENDING;
        startTime = 0;
        stopTime = 0;
        totalTimeStopped = 0;
        laps.clear();
        resetStats();
    }

    private Lap newLap(long time) {
        Lap lap = new Lap();
        // The name is the list size plus one, taken before the lap is added: with laps 1 to 3
        // held, the new lap is "4".
        lap.setName("" + (laps.size() + 1));
        lap.setStartTime(time);
        return lap;
    }

    private void resetStats() {
        // The list is cleared and refilled in place rather than replaced, and updateStats fills
        // only the first four rows, so Distance stays blank.
        stats.clear();
        stats.add(new NameValue("Fastest", ""));
        stats.add(new NameValue("Slowest", ""));
        stats.add(new NameValue("Average", ""));
        stats.add(new NameValue("Range", ""));
        stats.add(new NameValue("Distance", ""));
    }

    private void updateStats() {
        // Starting fastest at Long.MAX_VALUE lets the first complete lap set it; with no complete
        // lap nothing is written, so that value never shows.
        long fastest = Long.MAX_VALUE;
        long slowest = 0;
        long sum = 0;
        int count = 0;
        for (Lap lap : laps) {
            // Only complete laps count, which leaves out the running lap at index 0.
            if (lap.isComplete()) {
                fastest = Math.min(fastest, lap.getFinalTime());
                slowest = Math.max(slowest, lap.getFinalTime());
                sum += lap.getFinalTime();
                count++;
            }
        }
        // Rows are refilled when fewer than four are held, so the get calls below cannot go out of
        // range.
        if (stats.size() < 4) {
            resetStats();
        }
        if (count > 0) {
            stats.get(0).setValue(formatTime(fastest));
            stats.get(1).setValue(formatTime(slowest));
            // Integer division truncates, so laps of 1,000 and 1,001 ms average 1,000.
            stats.get(2).setValue(formatTime(sum / count));
            stats.get(3).setValue(formatTime(slowest - fastest));
        }
    }

    /**
     * "HH:MM:SS.mmm", as Lap formats its times.
     */
    private static String formatTime(long time) {
        // formatElapsedTime gives MM:SS under an hour and H:MM:SS from one hour. 65,432 ms becomes
        // "01:05.432", 9 characters, padded to "00:01:05.432"; 3,725,000 ms becomes "1:02:05.000",
        // 11 characters, padded to "01:02:05.000". From ten hours on, the text is 12 characters
        // and left as it is.
        String text = DateUtils.formatElapsedTime(time / 1000) + "." + FORMAT_MILLIS.format(time % 1000);
        if (text.length() == 9) {
            text = "00:" + text;
        } else if (text.length() == 11) {
            text = "0" + text;
        }
        return text;
    }

    public boolean isPending() {
        return state == STATE_PENDING;
    }

    public boolean isRunning() {
        return state == STATE_RUNNING;
    }

    public boolean isStopped() {
        return state == STATE_STOPPED;
    }

    public LinkedList<Lap> getLaps() {
        return laps;
    }

    public LinkedList<NameValue> getStats() {
        return stats;
    }

    /**
     * The running lap's number; 1 before the start.
     */
    public int getCurrentLapNumber() {
        // Before the start laps is empty and this gives 1; afterwards the size includes the
        // running lap, so with three laps held lap 3 is running.
        return Math.max(1, laps.size());
    }

    public Lap getLatestCompleteLap() {
        // Index 1 is the newest completed lap, and the result is null before the start or while
        // only the running lap exists.
        return laps.size() > 1 ? laps.get(1) : null;
    }

    public long getStopTime() {
        return stopTime;
    }

    /**
     * time is now for a running timer and the stop time for a stopped one.
     */
    public long getTotalTime(long time) {
        // Started at 1,000, paused 3,000 ms in all and asked at 20,000, the total is 16,000.
        return isPending() ? 0 : time - startTime - totalTimeStopped;
    }

    public String getTotalTimeText(long time) {
        return formatTime(getTotalTime(time));
    }

    public long getTotalTimeSession() {
        // While stopped the stop time is used, so the total does not grow during a pause; a
        // pending timer gives 0.
        return getTotalTime(isStopped() ? stopTime : System.currentTimeMillis());
    }

    public long getCurrentLapTime(long time) {
        // Gives 0 before the first start or after a reset, when no lap exists.
        return laps.isEmpty() ? 0 : laps.getFirst().getElapsedTime(time);
    }

    public String getCurrentLapTimeText(long time) {
        return formatTime(getCurrentLapTime(time));
    }

    public boolean hasCurrentLapTime(long time) {
        // False before the start and at the instant a lap begins.
        return getCurrentLapTime(time) > 0;
    }

    public String getStartTimeText() {
        // A pending timer has no start time to show.
        if (isPending()) {
            return "";
        }
        return Globals.FORMAT_DATE__DAY_SHORT.format(new Date(startTime)) + " "
                + Globals.FORMAT_DATE__TIME.format(new Date(startTime));
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getStartCountdown() {
        return startCountdown;
    }

    public void setStartCountdown(int startCountdown) {
        this.startCountdown = startCountdown;
    }

    public int getTargetCountdown() {
        return targetCountdown;
    }

    public void setTargetCountdown(int targetCountdown) {
        this.targetCountdown = targetCountdown;
    }

    public long getTargetTime() {
        return targetTime;
    }

    public void setTargetTime(long targetTime) {
        this.targetTime = targetTime;
    }

    public boolean getTargetTimeActive() {
        return targetTimeActive;
    }

    public void setTargetTimeActive(boolean targetTimeActive) {
        this.targetTimeActive = targetTimeActive;
    }

    public boolean getSpeedActive() {
        return speedActive;
    }

    public void setSpeedActive(boolean speedActive) {
        this.speedActive = speedActive;
    }

    public int getSpeedUnit() {
        return speedUnit;
    }

    public void setSpeedUnit(int speedUnit) {
        this.speedUnit = speedUnit;
    }

    public int getSpeedDistanceUnit() {
        return speedDistanceUnit;
    }

    public void setSpeedDistanceUnit(int speedDistanceUnit) {
        this.speedDistanceUnit = speedDistanceUnit;
    }

    public float getSpeedDistance() {
        return speedDistance;
    }

    public void setSpeedDistance(float speedDistance) {
        this.speedDistance = speedDistance;
    }
}
