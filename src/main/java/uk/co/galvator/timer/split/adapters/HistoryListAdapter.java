/*
 * Builds one history_list_row per HistoryFile, showing its date, optional title, elapsed time, lap
 * count and fastest lap. Times go through Utils.correctTimeForPrecision with the precision last
 * set by setDisplayPrecision. getSelectedFile hands back the file at a row position from the same
 * list the rows are built from.
 */
package uk.co.galvator.timer.split.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.Utils;
import uk.co.galvator.timer.split.model.HistoryFile;

public class HistoryListAdapter extends ArrayAdapter<HistoryFile> {

	private ArrayList<HistoryFile> files;

	/**
	 * Null until setDisplayPrecision is called; getView passes it unchanged to each
	 * time-formatting call.
	 */
	private String displayPrecision;

	public HistoryListAdapter(
			final Context pContext, final int textViewResourceId, final ArrayList<HistoryFile> pFiles) {
		super(pContext, textViewResourceId, pFiles);
		this.files = pFiles;
	}

	public void setDisplayPrecision(String precision) {
		this.displayPrecision = precision;
	}

	@Override
	public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.history_list_row, null);
		}

		final HistoryFile file = this.files.get(position);
		if (file != null) {

			final TextView dateDisplay = (TextView) v
					.findViewById(R.id.date);
			final TextView titleDisplay = (TextView) v
					.findViewById(R.id.title);
			final TextView fastestDisplay = (TextView) v
					.findViewById(R.id.fastest);
			final TextView elapsedDisplay = (TextView) v
					.findViewById(R.id.elapsed_time);
			final TextView lapsDisplay = (TextView) v
					.findViewById(R.id.laps);

			// An empty title hides the view with GONE so the row collapses; visibility is set on
			// both paths so a recycled row never keeps the previous file's state.
			if (file.getTitle().length() > 0) {
				titleDisplay.setText(file.getTitle());
				titleDisplay.setVisibility(View.VISIBLE);
			} else {
				titleDisplay.setVisibility(View.GONE);
			}
			dateDisplay.setText(file.getDate());
			elapsedDisplay.setText(Utils.correctTimeForPrecision(file.getElapsedTime(), displayPrecision));

			// The lap count arrives as a string. "0" gives "0 laps" and clears the fastest text,
			// which a recycled row could otherwise still show. "1" gives "1 lap", and any other
			// value, such as "12", gives "12 laps".
			if (file.getLapsNum().equalsIgnoreCase("0")) {
				lapsDisplay.setText("0 laps");
				fastestDisplay.setText("");
			} else if (file.getLapsNum().equalsIgnoreCase("1")) {
				lapsDisplay.setText(file.getLapsNum() + " lap");
				fastestDisplay.setText("Fastest: " + Utils.correctTimeForPrecision(file.getFastest(), displayPrecision));
			} else {
				lapsDisplay.setText(file.getLapsNum() + " laps");
				fastestDisplay.setText("Fastest: " + Utils.correctTimeForPrecision(file.getFastest(), displayPrecision));
			}
		}

		return v;
	}

	/**
	 * Plain index into the backing list; a position outside it throws IndexOutOfBoundsException.
	 */
	public HistoryFile getSelectedFile(final int position) {
		return this.files.get(position);
	}
}
