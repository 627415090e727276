/*
 * Mutable pair of a priority, defaulting to 1, and a string key.
 */
package consent;

public final class Setting {
    public int priority;
    public String key;

    public Setting() {
        this.priority = 1;
    }
}
