/*
 * Fills lap_time_row views from a shared list of HistoryLap items, showing each lap's name and its
 * difference from the fastest lap. A recycled row is reused when one is offered, and a new one is
 * inflated otherwise. The lap at the row's position decides the text and colour.
 */
package uk.co.galvator.timer.split.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.LinkedList;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.model.HistoryLap;

/**
 * Custom adapter class, extends the ArrayAdapter class.
 */
public class HistoryDeltaFastestAdapter extends ArrayAdapter<HistoryLap> {

    /**
     * Backing list shared with the superclass; getView indexes it directly by position.
     */
    private LinkedList<HistoryLap> laps;

    public HistoryDeltaFastestAdapter(Context pContext, int textViewResourceId, LinkedList<HistoryLap> pLaps) {
        super(pContext, textViewResourceId, pLaps);
        laps = pLaps;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.lap_time_row, null);
        }

        HistoryLap lap = laps.get(position);
        if (lap != null) {
            TextView lapNameDisplay = (TextView) v.findViewById(R.id.lap_row_name);
            TextView lapTimeDisplay = (TextView) v.findViewById(R.id.lap_row_time);

            lapNameDisplay.setText("Lap " + lap.getName() + ":");

            // Only the state "equals" is shown bare in black; every other state, whatever its
            // value, is shown as slower, so a delta text of 0.80 becomes red "+0.80".
            if (lap.getDeltaFastestState().equals("equals")) {
                lapTimeDisplay.setTextColor(getContext().getResources().getColor(R.color.default_black));
                lapTimeDisplay.setText(lap.getDeltaFastest());
            }
            else {
                lapTimeDisplay.setTextColor(getContext().getResources().getColor(R.color.default_red));
                lapTimeDisplay.setText("+" + lap.getDeltaFastest());
            }
        }

        return v;
    }

}
