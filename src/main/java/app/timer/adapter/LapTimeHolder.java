/*
 * Holds name and time TextViews for LapDiffAdapter and non-zero LapTimeAdapter rows.
 */
package app.timer.adapter;

import android.widget.TextView;

public final class LapTimeHolder {
    public TextView nameView;
    public TextView timeView;
}
