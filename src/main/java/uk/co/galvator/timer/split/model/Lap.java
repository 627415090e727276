/*
 * Tracks one lap's timing from clock values passed in by the caller, where elapsed time is time
 * minus startTime minus all paused time. doStop records when a pause began, and doContinue or
 * doCompleteWhenStopped folds that pause into totalTimeStopped, so setStartTime must be called
 * before elapsed time means anything. Completing a lap freezes its elapsed time and text; target
 * differences are only non-zero after that. Times are formatted with DateUtils.formatElapsedTime
 * plus a millisecond part, then left-padded.
 */
package uk.co.galvator.timer.split.model;

import android.text.format.DateUtils;

import java.io.Serializable;

import uk.co.galvator.timer.split.controller.Timer;

public class Lap implements Serializable {
    String name;
    long totalElapsedTime;
    long totalTimeStopped;
    long elapsedMillis;
    long elapsedSeconds;
    long millis;

    long startTime;
    boolean isComplete;

    long finalTime;
    String finalTimeText;

    long stopTime;

    private String getFormattedTimeString(long time) {
        return getFormattedTimeString(time, true);
    }

    /**
     * Every call overwrites the elapsedMillis, elapsedSeconds and millis fields with values for
     * the time being formatted, even when that time is a target difference or a total.
     */
    private String getFormattedTimeString(long time, boolean addpadding) {
        elapsedMillis = time;
        elapsedSeconds = time / 1000;
        millis = time % 1000;

        StringBuilder timeStringBuilder = new StringBuilder();

        timeStringBuilder.append(DateUtils.formatElapsedTime(elapsedSeconds));
        timeStringBuilder.append(".").append(Timer.FORMAT_MILLIS.format(millis));

        if (addpadding) {
            timeStringBuilder = padTimeString(timeStringBuilder);
        }

        return timeStringBuilder.toString();
    }


    private StringBuilder padTimeString(StringBuilder timeStringBuilder) {
        String padding = "";

        //Left-pad shorter time strings with zeros
        if (timeStringBuilder.length() == 8) {
            padding = "00:0";
        } else if (timeStringBuilder.length() == 9) {
            padding = "00:";
        } else if (timeStringBuilder.length() == 11) {
            padding = "0";
        }

        // Strings of length 8, 9 or 11 all grow to 12 characters (8 + 4, 9 + 3, 11 + 1); any other
        // length is returned unchanged.
        timeStringBuilder.insert(0, padding);

        return timeStringBuilder;
    }

    public void doComplete(long time, long totalElapsedTime) {
        finalTime = getElapsedTime(time);
        finalTimeText = getTimeText(time);
        this.totalElapsedTime = totalElapsedTime;
        isComplete = true;
    }

    public void doCompleteWhenStopped(long time, long totalElapsedTime) {
        // Add the time the timer was stopped to the stopped time
        totalTimeStopped = totalTimeStopped + time - stopTime;
        // The pause is folded in before the final time is computed, so the stopped interval up to
        // the completion time is excluded from finalTime.
        finalTime = getElapsedTime(time);
        finalTimeText = getTimeText(time);
        this.totalElapsedTime = totalElapsedTime;
        isComplete = true;
    }

    public void doContinue(long time) {
        //Add the time the timer was stopped to the stopped time
        totalTimeStopped = totalTimeStopped + time - stopTime;
        // Clears the pause start once its duration has been added to totalTimeStopped.
        stopTime = 0;
    }

    public void doStop(long time) {
        this.stopTime = time;
    }

    public String getDiffTargetText(long time) {
        String targetText = "";

        if (isComplete) {
            // Shows only the magnitude of the difference: a finalTime of 65000 against a time of
            // 60000 gives -5000, which is formatted as 5000 ms.
            targetText = getFormattedTimeString(getTargetDiff(time) < 0 ? getTargetDiff(time) * -1 : getTargetDiff(time));
        }

        return targetText;
    }

    public long getElapsedTime(long time) {
        // Also stores the result in elapsedMillis; a pause still running since stopTime is not
        // subtracted until doContinue or a completion call folds it in.
        elapsedMillis = time - totalTimeStopped - startTime;
        return elapsedMillis;
    }

    public long getElapsedTotalTime() {
        return totalElapsedTime;
    }

    public String getElapsedTotalTimeText() {
        String timeText = "";

        if (totalElapsedTime != 0) {
            timeText = getFormattedTimeString(totalElapsedTime);
        }

        return timeText;
    }

    public long getFinalTime() {
        return finalTime;
    }

    public String getFinalTimeText() {
        return finalTimeText;
    }

    public String getName() {
        return name;
    }

    public long getTargetDiff(long time) {
        long targetDiff = 0;

        if (isComplete) {
            targetDiff = time - getFinalTime();
        }

        return targetDiff;
    }

    public String getTimeText(long time) {
        elapsedMillis = getElapsedTime(time);
        return getFormattedTimeString(elapsedMillis);
    }

    public boolean isComplete() {
        return isComplete;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
