/*
 * Static arithmetic on millisecond durations. Each getter isolates one field: hours have no upper
 * bound, and the other fields wrap within their range.
 */
package uk.co.galvator.timer.split.controller;

/**
 * Splits a duration in milliseconds into the elements of an "HH:MM:SS.mmm" time, and builds one
 * from the time picker's fields.
 */
public class TimeUtils {

    public static long getHoursTimeElement(long timeMillis) {
        return timeMillis / 3600000;
    }

    public static long getMinutesTimeElement(long timeMillis) {
        return (timeMillis / 60000) % 60;
    }

    public static long getSecondsTimeElement(long timeMillis) {
        return (timeMillis / 1000) % 60;
    }

    public static long getTenthsTimeElement(long timeMillis) {
        // For 3,723,456 ms the getters give 1 h, 2 min, 3 s, 4 tenths, 45 hundredths and 456 ms.
        return (timeMillis % 1000) / 100;
    }

    public static long getHundrethsTimeElement(long timeMillis) {
        return (timeMillis % 1000) / 10;
    }

    public static long getMillisTimeElement(long timeMillis) {
        return timeMillis % 1000;
    }

    public static long createDuration(int hours, int minutes, int seconds, int tenths) {
        // The long literals widen each step, so large hour counts cannot overflow int;
        // createDuration(1, 2, 3, 4) is 3,723,400.
        return ((hours * 60L + minutes) * 60L + seconds) * 1000L + tenths * 100L;
    }
}
