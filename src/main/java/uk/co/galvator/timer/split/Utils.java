/*
 * Formats stopwatch time strings for display. correctTimeForPrecision cuts the fraction after the
 * decimal point to the chosen precision and then drops a leading zero hour field.
 * nullTimeForPrecision gives a dashed placeholder of matching shape for when there is no time to
 * show.
 */
package uk.co.galvator.timer.split;

/**
 * Utility class.
 * 
 */
public class Utils implements Globals {

	/**
	 * Keeps 0, 1 or 2 digits after the point for the seconds, tenths and hundredths codes; the
	 * millis code or any other value leaves the digits as they are. For example, "00:01:23.456"
	 * with tenths becomes "00:01:23.4" and then "01:23.4". If a cut throws, for instance with no
	 * point under the seconds code or with null input, the input is returned unchanged.
	 */
	public static String correctTimeForPrecision(String time, String precision) {
		try {
			int pointIndex = time.indexOf(".");
			
			if (PREF_DISPLAY_PRECISION_SECONDS.equals(precision)) {
				time = time.substring(0, pointIndex);
				return correctForHoursVisble(time);
			} else if (PREF_DISPLAY_PRECISION_TENTHS.equals(precision)) {
				time = time.substring(0, pointIndex +2  );
				return correctForHoursVisble(time);
			} else if (PREF_DISPLAY_PRECISION_HUNDS.equals(precision)) {
				time = time.substring(0, pointIndex +3  );
				return correctForHoursVisble(time);
			}
		} catch (Exception e) {
			// unexpected format: return the time unchanged
			return time;
		}
		return correctForHoursVisble(time);
	}

	/**
	 * Only one leading "00:" is removed, so "00:00:05.1" becomes "00:05.1", while a nonzero hour
	 * such as "01:02:03" is kept.
	 */
	public static String correctForHoursVisble(String time) {
		if (time.startsWith("00:")) {
			time = time.substring(3);
		}
		return time;
	}
	
	/**
	 * The number of dashes after the point matches the digits correctTimeForPrecision keeps; an
	 * unknown code falls back to the three-digit form.
	 */
	public static String nullTimeForPrecision(String precision) {
		if (PREF_DISPLAY_PRECISION_SECONDS.equals(precision)) {
			return "--:--";
		} else if (PREF_DISPLAY_PRECISION_TENTHS.equals(precision)) {
			return "--:--.-";
		} else if (PREF_DISPLAY_PRECISION_HUNDS.equals(precision)) {
			return "--:--.--";
		}
		return "--:--.---";
	}
}
