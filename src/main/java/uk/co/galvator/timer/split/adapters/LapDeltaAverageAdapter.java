/*
 * Shows each lap's difference from the average in lap_delta_row views, read from a shared Lap
 * list. Position 0 is hidden, and the rest are labelled "Lap N", where N is the list size minus
 * the position. Colour and sign come from two Lap flags. notifyNewLap arms a one-shot animation
 * that the next bind of position 1 plays.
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
import uk.co.galvator.timer.split.model.Lap;

/**
 * Custom adapter class, extends the ArrayAdapter class.
 */

public class LapDeltaAverageAdapter extends ArrayAdapter<Lap> {

	private LinkedList<Lap> laps;

	private Animation animation1;

	private String displayPrecision;

	/**
	 * One-shot flag: set by notifyNewLap and cleared when position 1 is next bound with
	 * animation1.
	 */
	private boolean doAnimation;

	private int textAdj;
	
	public void setAnimation1(Animation animation) {
		this.animation1 = animation;
	}
	
	public void setDisplayPrecision(String precision) {
		this.displayPrecision = precision;
	}

	public LapDeltaAverageAdapter(
			final Context pContext, final int textViewResourceId, final LinkedList<Lap> pLaps) {
		super(pContext, textViewResourceId, pLaps);

		this.laps = pLaps;
	}

	@Override
	public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			final LayoutInflater vi = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.lap_delta_row, null);
		}

		final Lap lap = this.laps.get(position);
		if (lap != null) {
			final TextView lapNameDisplay = (TextView) v
					.findViewById(R.id.lap_row_name);
			final TextView lapDeltaDisplay = (TextView) v
					.findViewById(R.id.lap_row_time);

			// A 27 dip base plus the adjustment, reapplied on each bind so recycled rows follow
			// changes.
			lapDeltaDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 27 + this.textAdj);
			
			if (position > 0 ) {
				lapNameDisplay.setVisibility(View.VISIBLE);
				lapDeltaDisplay.setVisibility(View.VISIBLE);
				// The label is size minus position, so with 5 items the row at position 1 reads
				// "Lap 4".
				lapNameDisplay.setText("Lap "
						+ (this.laps.size() - position) + ":");
			// When isDiffAverage is true, the text is shown bare in black whatever
			// isDiffAverageNegative says. Otherwise a text of 0.35 shows as green "-0.35" when
			// negative and as red "+0.35" in any other case.
			if (lap.isDiffAverage()) {
				lapDeltaDisplay.setTextColor(this.getContext()
						.getResources().getColor(R.color.default_black));
				lapDeltaDisplay.setText(lap
						.getDiffAverageText());
			} else if (lap.isDiffAverageNegative()) {
				lapDeltaDisplay.setTextColor(this.getContext()
						.getResources().getColor(R.color.default_green));
				lapDeltaDisplay.setText("-"
						+ lap.getDiffAverageText());
			} else {
				lapDeltaDisplay.setTextColor(this.getContext()
						.getResources().getColor(R.color.default_red));
				lapDeltaDisplay.setText("+"
						+ lap.getDiffAverageText());
			}
			
			// animate the first new lap
			if (position == 1 && this.doAnimation) {
				lapNameDisplay.setAnimation(this.animation1);
				lapDeltaDisplay.setAnimation(this.animation1);
				// Requires animation1 to have been set through setAnimation1 before the triggered
				// redraw, since it is started here.
				this.animation1.start();
				this.doAnimation = false;
			} else {
				// Clears any animation a recycled view carried from an earlier row.
				lapNameDisplay.setAnimation(null);
				lapDeltaDisplay.setAnimation(null);
			}

			} else {
				lapNameDisplay.setVisibility(View.GONE);
				lapDeltaDisplay.setVisibility(View.GONE);
			}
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
