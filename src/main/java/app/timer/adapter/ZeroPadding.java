/*
 * Left-pads a number with zeros up to a minimum width; longer numbers come back whole, so pad(2,
 * 123) is "123".
 */
package app.timer.adapter;

/**
 * Number padding for the pace list's duration text.
 */
public final class ZeroPadding {
    /**
     * value left-padded with zeros to count digits: pad(2, 5) is "05".
     */
    public static String pad(int count, long value) {
        StringBuilder text = new StringBuilder(Long.toString(value));
        while (text.length() < count) {
            text.insert(0, '0');
        }
        return text.toString();
    }
}
