/*
 * Binds each HistoryLap to a lap_time_row view labelled "Split <name>:" that shows the lap's
 * elapsed time. The time is formatted by Utils.correctTimeForPrecision at the precision the caller
 * last set, and rows are recycled when the list widget offers one.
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
import uk.co.galvator.timer.split.Utils;
import uk.co.galvator.timer.split.model.HistoryLap;

/**
 * Custom adapter class, extends the ArrayAdapter class.
 */

public class HistoryLapCumulativeAdapter extends ArrayAdapter<HistoryLap> {

	private LinkedList<HistoryLap> laps;

	/**
	 * Precision code forwarded unchanged to the formatter; it is null until setDisplayPrecision is
	 * called, and a change shows only on rows bound afterwards.
	 */
	private String displayPrecision;
	
	public void setDisplayPrecision(String precision) {
		this.displayPrecision = precision;
	}

	public HistoryLapCumulativeAdapter(
			final Context pContext, final int textViewResourceId, final LinkedList<HistoryLap> pLaps) {
		super(pContext, textViewResourceId, pLaps);

		this.laps = pLaps;
	}

	@Override
	public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lap_time_row, null);
		}

		final HistoryLap lap = this.laps.get(position);
		if (lap != null) {
			final TextView lapNameDisplay = (TextView) v
					.findViewById(R.id.lap_row_name);
			final TextView lapTimeDisplay = (TextView) v
					.findViewById(R.id.lap_row_time);

			lapNameDisplay.setText("Split " + lap.getName() + ":");
			lapTimeDisplay.setTextColor(this.getContext().getResources()
					.getColor(R.color.default_black));
			// Shows getElapsedTime, the value the Split label goes with; the lap-time adapter
			// shows getTime instead.
			lapTimeDisplay.setText(Utils.correctTimeForPrecision(lap.getElapsedTime(), this.displayPrecision));
		}

		return v;
	}

}
