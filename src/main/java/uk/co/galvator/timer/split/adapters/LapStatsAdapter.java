/*
 * Shows named statistics from a shared NameValue list in lap_stats_row views, one "name: value"
 * row each. Values are formatted by Utils.correctTimeForPrecision, and Utils.nullTimeForPrecision
 * supplies a placeholder for short values. Unlike in the lap adapters, position 0 is shown. It is
 * the row that notifyNewLap's one-shot animation targets and that gets a fixed background colour.
 */
package uk.co.galvator.timer.split.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.Utils;
import uk.co.galvator.timer.split.model.NameValue;

/**
 * Custom adapter class, extends the ArrayAdapter class.
 */
public class LapStatsAdapter extends ArrayAdapter<NameValue> {

    private LinkedList<NameValue> stats;

    private Animation animation1;

    private String displayPrecision;

    /**
     * Set by notifyNewLap and cleared once position 0 is bound and animated.
     */
    private boolean doAnimation;

    private int textAdj;

    public void setAnimation1(Animation animation) {
        this.animation1 = animation;
    }

    public void setDisplayPrecision(String precision) {
        this.displayPrecision = precision;
    }

    public LapStatsAdapter(Context pContext, int textViewResourceId,
            LinkedList<NameValue> pStats) {
        super(pContext, textViewResourceId, pStats);

        this.stats = pStats;
    }

    @Override
    public View getView(final int position, final View convertView,
            final ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            final LayoutInflater vi = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lap_stats_row, null);
        }

        final NameValue stat = this.stats.get(position);
        if (stat != null) {
            final TextView lapNameDisplay = (TextView) v
                    .findViewById(R.id.lap_row_name);
            final TextView lapTimeDisplay = (TextView) v
                    .findViewById(R.id.lap_row_time);

            // A 27 dip base plus textAdj, reapplied on each bind; an adjustment of 0 keeps 27 dip.
            lapTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                    27 + this.textAdj);
            lapNameDisplay.setText(stat.getName() + ":");

            // Only values longer than one character are formatted; an empty or single-character
            // value such as "0" shows the precision's null-time placeholder instead.
            if (stat.getValue().length() > 1) {
                lapTimeDisplay.setText(Utils.correctTimeForPrecision(
                        stat.getValue(), this.displayPrecision));
            }
            else {
                lapTimeDisplay.setText(Utils
                        .nullTimeForPrecision(this.displayPrecision));
            }
            lapTimeDisplay.setTextColor(this.getContext().getResources()
                    .getColor(R.color.default_black));
            // animate the first new stat
            if (position == 0 && this.doAnimation) {
                lapNameDisplay.setAnimation(this.animation1);
                lapTimeDisplay.setAnimation(this.animation1);
                // Needs animation1 set through setAnimation1 beforehand, since it is started
                // directly.
                this.animation1.start();
                this.doAnimation = false;
            }
            else {
                // Drops any animation a recycled view kept from an earlier bind.
                lapNameDisplay.setAnimation(null);
                lapTimeDisplay.setAnimation(null);
            }
        }

        //  selected row color hack
        if (position == 0) {
            // Applied to position 0 even when its stat is null, just before the view is returned.
            v.setBackgroundColor(this.getContext().getResources()
                    .getColor(R.color.selection_hack_fix));
        }

        return v;
    }

    public void notifyNewLap() {
        this.doAnimation = true;
        this.notifyDataSetChanged();
    }

    public void setTextSizeAdjustment(int i) {
        this.textAdj = i;
    }

}
