/*
 * Holds name and time TextViews for PaceLapAdapter rows.
 */
package app.timer.adapter;

import android.widget.TextView;

public final class PaceRowHolder {
    public TextView nameView;
    public TextView timeView;
}
