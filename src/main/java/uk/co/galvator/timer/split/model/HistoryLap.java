/*
 * Holds one lap as text: its name, its own time, the session time when it ended, and two
 * differences, each stored beside a separate state text. Nothing here parses or checks these
 * values; they are set and read as given.
 */
package uk.co.galvator.timer.split.model;

/**
 * One lap element of a saved session file.
 */
public class HistoryLap {
    /**
     * The name is text, not a number, so any label a file carries passes through unchanged.
     */
    String name;
    String time;
    String elapsedTime;
    String deltaFastest;
    /**
     * State text kept apart from the deltaFastest time, so the time text itself carries no sign or
     * direction.
     */
    String deltaFastestState;
    String deltaAverage;
    /**
     * Same pairing as deltaFastestState, for the difference from the average.
     */
    String deltaAverageState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getElapsedTime() {
        return elapsedTime;
    }

    public void setElapsedTime(String elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    public String getDeltaFastest() {
        return deltaFastest;
    }

    public void setDeltaFastest(String deltaFastest) {
        this.deltaFastest = deltaFastest;
    }

    public String getDeltaFastestState() {
        return deltaFastestState;
    }

    public void setDeltaFastestState(String deltaFastestState) {
        this.deltaFastestState = deltaFastestState;
    }

    public String getDeltaAverage() {
        return deltaAverage;
    }

    public void setDeltaAverage(String deltaAverage) {
        this.deltaAverage = deltaAverage;
    }

    public String getDeltaAverageState() {
        return deltaAverageState;
    }

    public void setDeltaAverageState(String deltaAverageState) {
        this.deltaAverageState = deltaAverageState;
    }
}
