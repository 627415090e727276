/*
 * A time-changed listener that does nothing, held until a dialog sets its own; its kind is stored
 * but never read.
 */
package listener;

import app.dialog.TimeChangedListener;

/**
 * Time-changed listeners behind a kind; 23 is the time picker's default, which does nothing
 * until a dialog sets its own.
 */
public final class HourLimitListener implements TimeChangedListener {
    public final int kind;

    public HourLimitListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onTimeChanged() {
    }
}
