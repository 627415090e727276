/*
 * Holds one piece of a parsed duration pattern; count starts at 1 for a single occurrence.
 */
package duration;

/**
 * One token of a duration pattern such as "m:ss": a unit letter with how often it repeats, or a
 * literal held in a StringBuilder.
 */
public final class PatternToken {
    public final Object value;
    public int count = 1;

    public PatternToken(Object value) {
        this.value = value;
    }

    public static boolean contains(PatternToken[] tokens, Object value) {
        for (PatternToken token : tokens) {
            // Identity is tested first, and a StringBuilder literal does not override equals, so
            // it only ever matches itself.
            if (token.value == value || token.value.equals(value)) {
                return true;
            }
        }
        return false;
    }
}
