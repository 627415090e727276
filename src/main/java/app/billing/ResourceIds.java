/*
 * Holds a fixed two-element array of integer ids as a static constant.
 */
package app.billing;

public abstract class ResourceIds {
    public static final int[] attrIds = {
            2130969327, 2130969332
    };
}
