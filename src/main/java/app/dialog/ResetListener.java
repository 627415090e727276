/*
 * ResetAction implements this callback to reset one timer in the list.
 */
package app.dialog;

/**
 * Told when the reset confirm dialog's OK is pressed.
 */
public interface ResetListener {
    void reset();
}
