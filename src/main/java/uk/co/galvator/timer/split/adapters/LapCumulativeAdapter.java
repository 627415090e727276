/*
 * Shows running split times from a shared Lap list in lap_cumulative_row views. The item at
 * position 0 is never displayed, and the rest are numbered downward from the list size, so the top
 * visible row carries the highest number. notifyNewLap sets a one-shot flag and refreshes the
 * list. The next bind of position 1 then plays the animation given to setAnimation1 and clears the
 * flag.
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
import uk.co.galvator.timer.split.model.Lap;

/**
 * Custom adapter class, extends the ArrayAdapter class.
 */

public class LapCumulativeAdapter extends ArrayAdapter<Lap> {

	private LinkedList<Lap> laps;

	private Animation animation1;

	private String displayPrecision;

	/**
	 * Set by notifyNewLap and cleared by the first bind of position 1, so the animation runs at
	 * most once per call.
	 */
	private boolean doAnimation;

	/**
	 * Added to a 27 dip base text size; it stays 0 until setTextSizeAdjustment is called.
	 */
	private int textAdj;

	public void setAnimation1(final Animation animation) {
		this.animation1 = animation;
	}

	public void setDisplayPrecision(final String precision) {
		this.displayPrecision = precision;
	}

	public LapCumulativeAdapter(final Context pContext,
                                final int textViewResourceId, final LinkedList<Lap> pLaps) {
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
			v = vi.inflate(R.layout.lap_cumulative_row, null);
		}

		final Lap lap = this.laps.get(position);
		if (lap != null) {
			final TextView lapNameDisplay = (TextView) v
					.findViewById(R.id.lap_row_name);
			final TextView lapTotalTimeDisplay = (TextView) v
					.findViewById(R.id.lap_row_time);

			// Applied on each bind so recycled rows pick up a changed adjustment; an adjustment of
			// -5 gives 22 dip.
			lapTotalTimeDisplay.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
					27 + this.textAdj);

			if (position > 0) {
				lapNameDisplay.setVisibility(View.VISIBLE);
				lapTotalTimeDisplay.setVisibility(View.VISIBLE);
				// With 4 items, position 1 reads "Split 3" and position 3 reads "Split 1".
				lapNameDisplay.setText("Split "
						+ (this.laps.size() - position) + ":");
				lapTotalTimeDisplay.setTextColor(this.getContext()
						.getResources().getColor(R.color.default_black));
				lapTotalTimeDisplay.setText(Utils.correctTimeForPrecision(
                        lap.getElapsedTotalTimeText(), this.displayPrecision));

				// animate the first new lap
				if (position == 1 && this.doAnimation) {
					lapNameDisplay.setAnimation(this.animation1);
					lapTotalTimeDisplay.setAnimation(this.animation1);
					// animation1 must have been set through setAnimation1 before notifyNewLap
					// triggers this bind.
					this.animation1.start();
					this.doAnimation = false;
				} else {
					// Recycled views can carry the animation from an earlier bind, so it is
					// cleared for every other row.
					lapNameDisplay.setAnimation(null);
					lapTotalTimeDisplay.setAnimation(null);
				}

			} else {
				lapNameDisplay.setVisibility(View.GONE);
				lapTotalTimeDisplay.setVisibility(View.GONE);
			}
		}

		return v;
	}

	public void notifyNewLap() {
		this.doAnimation = true;
		this.notifyDataSetChanged();
	}

	public void setTextSizeAdjustment(final int i) {
		this.textAdj = i;
	}

}
