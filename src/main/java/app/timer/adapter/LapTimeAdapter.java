/*
 * Lists laps with one of two times per row, chosen by the final mode given at construction. Mode 0
 * shows each lap's elapsed total time and any other mode shows its final lap time; both go through
 * Utils.correctTimeForPrecision with the precision field. Callers set precision and textSizeOffset
 * and then call refresh, and getView reads those fields again on every call. The mode switches in
 * the setters, refresh and notifyDataSetChanged run the same statement in every branch, so only
 * getView differs by mode. In both modes the entry at position 0 is hidden and the other entries
 * are numbered down from the list size.
 */
package app.timer.adapter;

import android.content.Context;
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
public final class LapTimeAdapter extends ArrayAdapter {

    public final LinkedList laps;
    // 0 shows the total lap times, any other mode the final lap times
    public final int mode;
    /**
     * Precision code passed to Utils.correctTimeForPrecision; it stays null until setPrecision is
     * called.
     */
    public String precision;
    public int textSizeOffset;

    public LapTimeAdapter(Context context, LinkedList laps, int mode) {
        super(context, android.R.layout.simple_list_item_1, laps);
        this.mode = mode;
        this.laps = laps;
    }

    /**
     * Call this after changing precision or textSizeOffset, because those fields are read only
     * while rows are drawn.
     */
    public void refresh() {
        switch (mode) {
            case 0:
                notifyDataSetChanged();
                break;
            default:
                notifyDataSetChanged();
                break;
        }
    }

    public void setPrecision(String precision) {
        switch (mode) {
            case 0:
                this.precision = precision;
                break;
            default:
                this.precision = precision;
                break;
        }
    }

    @Override
    public void notifyDataSetChanged() {
        switch (mode) {
            case 1:
                super.notifyDataSetChanged();
                break;
            default:
                super.notifyDataSetChanged();
                break;
        }
    }

    public void setTextSizeOffset(int textSizeOffset) {
        switch (mode) {
            case 0:
                this.textSizeOffset = textSizeOffset;
                break;
            default:
                this.textSizeOffset = textSizeOffset;
                break;
        }
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // default is listed before case 0, but Java still picks case 0 for mode 0. The case 0
        // block is last and ends the switch without a break, so a case added after it would need
        // one.
        switch (mode) {
            default: {
                // Other modes tag rows with LapTimeHolder and mode 0 uses LapRowHolder. Because
                // mode is final, one adapter only casts tags that it created itself.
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
                    holder = (LapTimeHolder) view.getTag();
                    holder.nameView.setText((laps.size() - position) + "");
                    holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeOffset +
                            getContext().getResources().getInteger(R.integer.small_text_base_size));
                    // Both visibility calls are needed on each path because a recycled row may
                    // have been hidden or shown for another position.
                    if (position == 0) {
                        holder.nameView.setVisibility(View.GONE);
                        holder.timeView.setVisibility(View.GONE);
                    } else {
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.nameView.setText((laps.size() - position) + "");
                        // Final lap time; for example, position 1 of 5 laps is labelled 4.
                        holder.timeView.setText(Utils.correctTimeForPrecision(lap.getFinalTimeText(), precision));
                    }
                }
                break;
            }
            case 0: {
                LapRowHolder holder;
                if (view == null) {
                    LayoutInflater inflater = (LayoutInflater)
                            getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.lap_time_row, viewGroup, false);
                    // create the holder and add to the tag
                    holder = new LapRowHolder();
                    holder.nameView = (TextView) view.findViewById(R.id.lap_row_name);
                    holder.timeView = (TextView) view.findViewById(R.id.lap_row_time);
                    view.setTag(holder);
                }
                // get the data item
                Lap lap = (Lap) laps.get(position);
                // A null entry leaves the row as it was inflated or recycled.
                if (lap != null) {
                    // get the row views
                    holder = (LapRowHolder) view.getTag();
                    holder.timeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeOffset +
                            getContext().getResources().getInteger(R.integer.small_text_base_size));
                    // Unlike the other branch, the label is written only for shown rows; hidden
                    // rows display nothing, so a stale label there is never seen.
                    if (position > 0) {
                        holder.nameView.setVisibility(View.VISIBLE);
                        holder.timeView.setVisibility(View.VISIBLE);
                        holder.nameView.setText((laps.size() - position) + "");
                        // Elapsed total time rather than the final lap time.
                        holder.timeView.setText(Utils.correctTimeForPrecision(lap.getElapsedTotalTimeText(), precision));
                    } else {
                        holder.nameView.setVisibility(View.GONE);
                        holder.timeView.setVisibility(View.GONE);
                    }
                }
            }
        }
        return view;
    }

}
