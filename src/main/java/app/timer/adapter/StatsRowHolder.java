/*
 * Holds name and value TextViews for StatsAdapter rows.
 */
package app.timer.adapter;

import android.widget.TextView;

public final class StatsRowHolder {
    public TextView nameView;
    public TextView valueView;
}
