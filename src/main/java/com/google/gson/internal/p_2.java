package com.google.gson.internal;

/**
 * Number padding for the pace list's duration text.
 */
public final class p_2 {
    /**
     * value left-padded with zeros to count digits: t(2, 5) is "05".
     */
    public static String t(int count, long value) {
        StringBuilder text = new StringBuilder(Long.toString(value));
        while (text.length() < count) {
            text.insert(0, '0');
        }
        return text.toString();
    }
}
