/*
 * Holds name and time TextViews for LapTimeAdapter rows in mode 0.
 */
package app.timer.adapter;

import android.widget.TextView;

public final class LapRowHolder {
    public TextView nameView;
    public TextView timeView;
}
