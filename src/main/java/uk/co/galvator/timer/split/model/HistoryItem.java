/*
 * Holds a whole saved session in memory: session texts, start and end times as text and as
 * numbers, the statistics, an optional running-lap remainder and the ordered laps. getStats turns
 * the four statistics into name/value rows for display, and hasRemainderTime tells whether the
 * session ended inside an unfinished lap.
 */
package uk.co.galvator.timer.split.model;

import java.util.LinkedList;

/**
 * A whole saved session as the history item screen reads it from its file.
 */
public class HistoryItem {
    String title;
    String notes;
    String startTime;
    /**
     * A primitive long, so it reads 0 until set; the text form is kept apart in startTime.
     */
    long startTimeLong;
    String endTime;
    long endTimeLong;
    /**
     * These statistic texts start empty, so getStats yields empty values rather than null when a
     * session never sets them.
     */
    String elapsedTime = "";
    String fastestLapTime = "";
    String slowestLapTime = "";
    String averageLapTime = "";
    String range = "";
    // The running time of the lap that was not complete when the session was saved.
    String remainderTime;
    /**
     * Starts as an empty list; getLaps hands out this same list, so adding to what it returns
     * changes the item, while setLaps replaces the list outright.
     */
    LinkedList<HistoryLap> laps = new LinkedList<HistoryLap>();

    /**
     * The four statistics rows, built anew from the session's values.
     */
    public LinkedList<NameValue> getStats() {
        // A new list on every call, always in the order Fastest, Slowest, Average, Range, so
        // changing the returned list leaves the item untouched.
        LinkedList<NameValue> stats = new LinkedList<NameValue>();
        stats.add(new NameValue("Fastest", fastestLapTime));
        stats.add(new NameValue("Slowest", slowestLapTime));
        stats.add(new NameValue("Average", averageLapTime));
        stats.add(new NameValue("Range", range));
        return stats;
    }

    public boolean hasRemainderTime() {
        // Both null and empty text mean there is no remainder, so callers need only this check
        // before showing one.
        return remainderTime != null && remainderTime.length() > 0;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getEndTimeLong() {
        return endTimeLong;
    }

    public void setEndTimeLong(long endTimeLong) {
        this.endTimeLong = endTimeLong;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public void setFastestLapTime(String fastestLapTime) {
        this.fastestLapTime = fastestLapTime;
    }

    public void setSlowestLapTime(String slowestLapTime) {
        this.slowestLapTime = slowestLapTime;
    }

    public void setAverageLapTime(String averageLapTime) {
        this.averageLapTime = averageLapTime;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public String getRemainderTime() {
        return remainderTime;
    }

    public void setRemainderTime(String remainderTime) {
        this.remainderTime = remainderTime;
    }

    public LinkedList<HistoryLap> getLaps() {
        return laps;
    }

    public void setLaps(LinkedList<HistoryLap> laps) {
        this.laps = laps;
    }
}
