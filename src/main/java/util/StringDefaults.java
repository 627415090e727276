/*
 * Picks between a text and a fallback: empty text is kept, only null falls back.
 */
package util;

/**
 * A text with its fallback.
 */
public final class StringDefaults {
    /**
     * text, or fallback when text is null.
     */
    public static String orDefault(String text, String fallback) {
        return text != null ? text : fallback;
    }
}
