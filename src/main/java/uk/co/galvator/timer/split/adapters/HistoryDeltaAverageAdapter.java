/*
 * Turns each HistoryLap in a shared list into a lap_time_row view that shows "Lap <name>:" and the
 * lap's difference from the average. getView reuses a recycled row when the list widget offers one
 * and looks the lap up by position in the same list given to the superclass. The lap's
 * delta-average state string then picks the sign and colour.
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

public class HistoryDeltaAverageAdapter extends ArrayAdapter<HistoryLap> {

  /**
   * Same list object handed to super, so the count ArrayAdapter reports and the items read here
   * agree.
   */
  private LinkedList<HistoryLap> laps;

  public HistoryDeltaAverageAdapter(
      final Context pContext, final int textViewResourceId, final LinkedList<HistoryLap> pLaps) {
    super(pContext, textViewResourceId, pLaps);
    laps = pLaps;
  }

  @Override
  public View getView(final int position, final View convertView, final ViewGroup parent) {
    View v = convertView;

    // Inflate only when nothing was recycled; a recycled row already holds both TextViews.
    if (v == null) {
      LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      v = vi.inflate(R.layout.lap_time_row, null);
    }

    HistoryLap lap = laps.get(position);
    if (lap != null) {
      TextView lapNameDisplay = (TextView) v.findViewById(R.id.lap_row_name);
      TextView lapTimeDisplay = (TextView) v.findViewById(R.id.lap_row_time);

      lapNameDisplay.setText("Lap " + lap.getName() + ":");

      // State "faster" turns a delta text of 0.42 into green "-0.42" and "slower" into red
      // "+0.42"; any other state shows the text unsigned in black.
      if (lap.getDeltaAverageState().equals("faster")) {
        lapTimeDisplay.setTextColor(getContext().getResources().getColor(R.color.default_green));
        lapTimeDisplay.setText("-" + lap.getDeltaAverage());
      } else if (lap.getDeltaAverageState().equals("slower")) {
        lapTimeDisplay.setTextColor(getContext().getResources().getColor(R.color.default_red));
        lapTimeDisplay.setText("+" + lap.getDeltaAverage());
      } else {
        lapTimeDisplay.setTextColor(getContext().getResources().getColor(R.color.default_black));
        lapTimeDisplay.setText(lap.getDeltaAverage());
      }
    }

    return v;
  }
}
