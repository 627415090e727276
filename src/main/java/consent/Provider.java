/*
 * Untyped supplier; callers cast the result of get() to the type they expect.
 */
package consent;

public interface Provider {
    Object get();
}
