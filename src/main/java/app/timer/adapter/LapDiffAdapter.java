/*
 * Lists laps as rows that show how far each lap's time is from targetTime, and hides every row
 * while showDiff is false. getView inflates lap_time_row only for a new view and keeps its two
 * TextViews in a LapTimeHolder tag. Each call then rewrites the label, text size, color and
 * visibility from the current fields, so a change to showDiff, targetTime or textSizeOffset shows
 * on the next redraw. Rows are numbered down from the list size, and the entry at position 0 is
 * never shown.
 */
package app.timer.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import uk.co.galvator.timer.split.Utils;
import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.model.Lap;

/**
 * ArrayAdapter that reuses the list row views
 * to improve the view scrolling
 */
public final class LapDiffAdapter extends ArrayAdapter {

    public final LinkedList laps;
    public boolean showDiff;
    /**
     * Passed to Lap.getTargetDiff and Lap.getDiffTargetText for every shown row.
     */
    public long targetTime;
    /**
     * Added to the small_text_base_size integer resource to give the time text size in dip; a
     * negative offset shrinks it.
     */
    public int textSizeOffset;

    public LapDiffAdapter(Context context, LinkedList laps) {
        super(context, android.R.layout.simple_list_item_1, laps);
        this.showDiff = false;
        this.laps = laps;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        LapTimeHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lap_time_row, viewGroup, false);
            // create the holder and add to the tag
            holder = new LapTimeHolder();
            holder.nameView = (TextView) view.findViewById(R.id.lap_row_name);
            holder.timeView = (TextView) view.findViewById(R.id.lap_row_time);
            view.setTag(holder);
        }
        // get the data item
        Lap lap = (Lap) laps.get(position);
        // A null entry leaves the row as it was inflated or recycled.
        if (lap != null) {
            // get the row views
            holder = (LapTimeHolder) view.getTag();
            // Labels count down: with 5 laps, position 1 is labelled 4 and position 4 is labelled
            // 1.
            holder.nameView.setText((laps.size() - position) + "");
            holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeOffset +
                    getContext().getResources().getInteger(R.integer.small_text_base_size));
            // Visibility is set on both paths because a recycled row keeps whatever state the
            // previous lap left on it.
            if ((position != 0) && showDiff) {
                holder.nameView.setVisibility(View.VISIBLE);
                holder.timeView.setVisibility(View.VISIBLE);
                holder.nameView.setText((laps.size() - position) + "");
                // Reset to the plain color first, so a recycled row colored for an earlier lap
                // loses that color when this diff is within threshold.
                holder.timeView.setTextColor(getContext().getResources().getColor(R.color.colorText));
                // show diff target text if enabled
                String neg = "";
                long minDiff = lap.getTargetDiff(targetTime);
                // Differences from -99 to 99 keep the plain color and get no sign. For example,
                // -150 gives colorNeg with a plus sign, 150 gives colorPos with a minus sign, and
                // 50 gives neither.
                boolean threshold = minDiff < -99 || minDiff > 99;
                if (minDiff < 0 && threshold) {
                    holder.timeView.setTextColor(getContext().getResources().getColor(R.color.colorNeg));
                    neg = "<small>+</small>";
                } else if (minDiff > 0 && threshold) {
                    holder.timeView.setTextColor(getContext().getResources().getColor(R.color.colorPos));
                    neg = "<small>-</small>";
                }
                // concat keeps the small-text span on the sign; the diff text is always corrected
                // with precision "1".
                holder.timeView.setText(TextUtils.concat(
                        Html.fromHtml(neg),
                        Utils.correctTimeForPrecision(lap.getDiffTargetText(targetTime), "1")));
            } else {
                holder.nameView.setVisibility(View.GONE);
                holder.timeView.setVisibility(View.GONE);
            }
        }
        return view;
    }
}
