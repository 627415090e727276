/*
 * Holds one list row's buttons and text views so each is looked up once.
 */
package app.timer.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public final class RowViewHolder
{
    public ImageView startStopButton, lapResetButton, openButton;
    public TextView title, timerData, lapData, dateData;
}
