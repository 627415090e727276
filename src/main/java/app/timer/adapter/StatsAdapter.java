/*
 * Renders a timer's statistics as rows of icon, label and value, taken from timer.getStats() as
 * NameValue entries. getView matches each entry's name, ignoring case, against Fastest, Slowest,
 * Average, Range, Speed and Distance to pick a localized label and icon. Any other name is
 * labelled with the last completed lap number under a flag icon. Time values are formatted with
 * the precision field, Speed is shown as stored, and Distance is computed from the timer's speed
 * settings. Icon, label size and text are rewritten on every call, so recycled rows never keep
 * another entry's look.
 */
package app.timer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import java.util.LinkedList;

import uk.co.galvator.timer.split.Utils;
import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.controller.Timer;
import uk.co.galvator.timer.split.model.NameValue;

/**
 * ArrayAdapter that reuses the list row views
 * to improve the view scrolling
 */
public final class StatsAdapter extends ArrayAdapter {

    /**
     * Read by position in getView.
     */
    public final LinkedList stats;
    /**
     * Queried on every draw for the lap number and speed settings, so rows follow the timer's
     * current state after a redraw.
     */
    public final Timer timer;
    public String precision;
    public int textSizeOffset;

    public StatsAdapter(Context context, Timer timer) {
        super(context, android.R.layout.simple_list_item_1, timer.getStats());
        this.stats = timer.getStats();
        this.timer = timer;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        StatsRowHolder holder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)
                    getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.lap_stats_row, viewGroup, false);
            // create the holder and add to the tag
            holder = new StatsRowHolder();
            holder.nameView = (TextView) view.findViewById(R.id.lap_row_name);
            holder.valueView = (TextView) view.findViewById(R.id.lap_row_time);
            view.setTag(holder);
        }
        // get the data item
        NameValue stat = (NameValue) stats.get(position);
        // A null entry leaves the row as it was inflated or recycled.
        if (stat != null) {
            // get the row views
            holder = (StatsRowHolder) view.getTag();
            holder.valueView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSizeOffset +
                    getContext().getResources().getInteger(R.integer.small_text_base_size));

                // get the name and value texts
                String name = "" + (timer.getCurrentLapNumber() - 1);
                // Unmatched names use a 20 dip label; each named stat below switches it to 14.
                int textSize = 20;
                // The flag icon is the default and is replaced for each named stat.
                Drawable resource = ResourcesCompat.getDrawable(
                                            getContext().getResources(),
                                            R.drawable.ic_flag_variant_white_18dp,
                                            null
                                    );
                if (stat.getName().equalsIgnoreCase("Fastest")) {
                    name = getContext().getString(R.string.fastest);
                    resource = ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.ic_run_fast_white_18dp,
                            null
                    );
                    textSize = 14;
                } else if (stat.getName().equalsIgnoreCase("Slowest")) {
                    name = getContext().getString(R.string.slowest);
                    resource = ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.ic_motion_sensor_white_18dp,
                            null
                    );
                    textSize = 14;
                } else if (stat.getName().equalsIgnoreCase("Average")) {
                    name = getContext().getString(R.string.average);
                    resource = ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.ic_chart_bell_curve_white_18dp,
                            null
                    );
                    textSize = 14;
                } else if (stat.getName().equalsIgnoreCase("Range")) {
                    name = getContext().getString(R.string.range);
                    resource = ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.ic_arrow_expand_horizontal_white_18dp,
                            null
                    );
                    textSize = 14;
                } else if (stat.getName().equalsIgnoreCase("Speed")) {
                    name = getContext().getString(R.string.speed);
                    resource = ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.ic_speedometer_white_18dp,
                            null
                    );
                    textSize = 14;
                } else if (stat.getName().equalsIgnoreCase("Distance")) {
                    name = getContext().getString(R.string.distance);
                    resource = ResourcesCompat.getDrawable(
                            getContext().getResources(),
                            R.drawable.ic_android_studio_white_18dp,
                            null
                    );
                    textSize = 14;
                }

                // set the text name and value
                holder.nameView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null);
                holder.nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

                // Any name other than Speed and Distance, including unmatched ones, takes the time
                // path.
                if (!stat.getName().equalsIgnoreCase("Speed")) {
                    if (!stat.getName().equalsIgnoreCase("Distance")) {
                        // Two leading spaces keep the text apart from the left icon.
                        holder.nameView.setText("  " + name);
                        // A value of one character or fewer counts as no data and shows dashes
                        // whose decimals follow precision: "0" gives none, "1" one, "2" two, and
                        // any other value, null included, three.
                        if (stat.getValue().length() > 1) {
                            holder.valueView.setText(Utils.correctTimeForPrecision(stat.getValue(), precision));
                        } else {
                            holder.valueView.setText(
                                    "0".equals(precision) ? "--:--" : "1".equals(precision) ? "--:--.-" : "2".equals(precision) ? "--:--.--" : "--:--.---");
                        }
                    } else if (timer.getSpeedActive()) {
                        holder.nameView.setText("  " + name);
                        String unit = "";
                        int distanceUnit = timer.getSpeedDistanceUnit();
                        // Unit 1 is km, 2 mi, 3 ft and 4 NM; any other value is meters.
                        if (distanceUnit == 1) {
                            unit = " km";
                        } else if (distanceUnit == 2) {
                            unit = " mi";
                        } else if (distanceUnit == 3) {
                            unit = " ft";
                        } else if (distanceUnit == 4) {
                            unit = " NM";
                        } else {
                            unit = " m";
                        }
                        // The per-lap distance times the completed laps, then cut to a whole
                        // number. 400 with lap 5 current shows 1600.
                        int distance = (int) (timer.getSpeedDistance() * (timer.getCurrentLapNumber() - 1));
                        // The unit follows the number in a small tag, so it renders smaller.
                        holder.valueView.setText(
                                Html.fromHtml(
                                        new StringBuilder("").append(distance).append("<small>").append(unit).append("</small>").toString()));
                    } else {
                        holder.nameView.setText("  " + name);
                        holder.valueView.setText(Html.fromHtml("---"));
                    }
                } else {
                    holder.nameView.setText("  " + name);
                    // Speed's value is shown as stored, without precision correction.
                    holder.valueView.setText(stat.getValue());
                }

        }
        return view;
    }
}
