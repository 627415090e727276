/*
 * Turns a duration in milliseconds into text for speech. It asks TimeUtils for each time element
 * and pairs it with unit words read from string resources through the given Context. getTimeString
 * and getTimeStringExludingHundths both join the hour, minute and seconds parts in that order, and
 * getTimeString also appends one fractional part chosen by a display setting. Each part builder
 * returns an empty string when its element is zero, so zero units drop out of the spoken text.
 */
package uk.co.galvator.timer.split.controller;

import android.content.Context;

import uk.co.galvator.timer.split.R;

public class SpeechUtils {

    /**
     * Uses the literal "One" and the singular word for exactly one hour, otherwise the number and
     * the plural word, each followed by a comma; an hour element of zero or less gives an empty
     * string.
     */
    private static String getHoursString(long timeMillis, Context context) {

        String hourString = context.getString(R.string.speech_hour);
        String hoursString = context.getString(R.string.speech_hours);

        StringBuilder buf = new StringBuilder();

        long hours = TimeUtils.getHoursTimeElement(timeMillis);

        if (hours > 0) {
            if (hours == 1) {
                buf.append("One ").append(hourString);
            } else {
                buf.append("  ").append(hours).append(" ").append(hoursString);
            }
            buf.append(", ");
        }

        return buf.toString();
    }

    private static String getHundrethsString(long timeMillis, Context context) {
        String pointString = context.getString(R.string.speech_point);

        StringBuilder buf = new StringBuilder();

        long millis = TimeUtils.getHundrethsTimeElement(timeMillis);
        // Splits the two-digit hundredths value into digits so they are spoken one by one: 47
        // gives firstDigit 7 and secondDigit 4, producing point 4 7, while 5 gives point 0 5.
        long firstDigit = millis % 10;
        long secondDigit = (millis - firstDigit) / 10;

        if (millis > 0) {
            buf.append("  ").append(pointString).append("   ").append(secondDigit).append("  ").append(firstDigit);
        }

        return buf.toString();
    }

    private static String getMillisString(long timeMillis, Context context) {
        String pointString = context.getString(R.string.speech_point);

        StringBuilder buf = new StringBuilder();

        long millis = TimeUtils.getMillisTimeElement(timeMillis);
        // Splits the millisecond element into three digits, read highest first: 305 gives
        // firstDigit 5, secondDigit (5 - 5) / 10 = 0 and thirdDigit (305 - 5) / 100 = 3, so the
        // text reads point 3 0 5.
        long firstDigit = millis % 10;
        long secondDigit = (millis % 100 - firstDigit) / 10;
        long thirdDigit = (millis - (millis % 100)) / 100;

        if (millis > 0) {
            buf.append("  ").append(pointString).append(" ").append(thirdDigit).append("  ").append(secondDigit).append(" ").append(firstDigit);
        }

        return buf.toString();
    }

    private static String getMinutesString(long timeMillis, Context context) {

        String minuteString = context.getString(R.string.speech_minute);
        String minutesString = context.getString(R.string.speech_minutes);

        StringBuilder buf = new StringBuilder();

        long minutes = TimeUtils.getMinutesTimeElement(timeMillis);

        if (minutes > 0) {
            if (minutes == 1) {
                // Unlike the hour case, a single minute is written with the digit 1; both branches
                // are followed by a comma.
                buf.append("1 ").append(minuteString);
            } else {
                buf.append("  ").append(minutes).append(" ").append(minutesString);
            }
            buf.append(", ");
        }

        return buf.toString();
    }

    private static String getSecondsString(long timeMillis, Context context) {

        String secondString = context.getString(R.string.speech_second);
        String secondsString = context.getString(R.string.speech_seconds);

        StringBuilder buf = new StringBuilder();

        long seconds = TimeUtils.getSecondsTimeElement(timeMillis);

        // Seconds get no comma; the plural branch ends with two spaces and the singular branch
        // with none.
        if (seconds > 0) {
            if (seconds == 1) {
                buf.append("1 ").append(secondString);
            } else {
                buf.append("").append(seconds).append(" ").append(secondsString).append("  ");
            }
        }

        return buf.toString();
    }

    private static String getTenthsString(long timeMillis, Context context) {
        String pointString = context.getString(R.string.speech_point);

        StringBuilder buf = new StringBuilder();

        int hundrethsSeconds = Long.valueOf(TimeUtils.getTenthsTimeElement(timeMillis)).intValue();

        if (hundrethsSeconds > 0) {
            buf.append("  ").append(pointString).append("   ").append(hundrethsSeconds);
        }

        return buf.toString();
    }

    public static String getTimeString(long timeMillis, String displayTimeUnits, Context context) {
        StringBuilder buf = new StringBuilder();

        String hours = SpeechUtils.getHoursString(timeMillis, context);
        String minutes = SpeechUtils.getMinutesString(timeMillis, context);
        String seconds = SpeechUtils.getSecondsString(timeMillis, context);
        String hundrethSeconds = "";

        // Picks the fractional part: "3" speaks milliseconds, "2" hundredths and "1" tenths; any
        // other value, null included, leaves it empty so only whole units are spoken.
        if ("3".equals(displayTimeUnits)) {
            hundrethSeconds = SpeechUtils.getMillisString(timeMillis, context);
        } else if ("2".equals(displayTimeUnits)) {
            hundrethSeconds = SpeechUtils.getHundrethsString(timeMillis, context);
        } else if ("1".equals(displayTimeUnits)) {
            hundrethSeconds = SpeechUtils.getTenthsString(timeMillis, context);
        }

        buf.append(hours).append(minutes).append(seconds).append(hundrethSeconds);

        return buf.toString();
    }

    public static String getTimeStringExludingHundths(long timeMillis, Context context) {
        StringBuilder buf = new StringBuilder();

        String hours = SpeechUtils.getHoursString(timeMillis, context);
        String minutes = SpeechUtils.getMinutesString(timeMillis, context);
        String seconds = SpeechUtils.getSecondsString(timeMillis, context);

        buf.append(hours).append(minutes).append(seconds);

        return buf.toString();
    }
}
