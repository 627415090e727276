/*
 * Handles a tap on a timer-list row. A row the user may open has its position saved as the active
 * index. The activity then reloads that timer and closes.
 */
package app.billing2;

import android.view.View;
import android.widget.AdapterView;

import app.timer.adapter.TimerListAdapter;

import uk.co.galvator.timer.split.TimerList;

/**
 * Item click listeners behind a kind; 2 is the timer list's: an unlocked row is chosen as the
 * active timer and the list closes, as its open button does.
 */
public final class TimerListItemClickListener implements AdapterView.OnItemClickListener {
    public final TimerList timerList;
    public final int kind;

    public TimerListItemClickListener(TimerList timerList, int kind) {
        this.timerList = timerList;
        this.kind = kind;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TimerListAdapter adapter = timerList.timerAdapter;
        // Rows past activeIndex stay locked until the adapter is unlocked: with activeIndex 2, a
        // tap on position 3 is ignored and position 2 is accepted.
        if (position > adapter.activeIndex && !adapter.unlocked) {
            return;
        }
        // apply writes to disk later, but the in-memory preferences already hold the new index
        // when refreshActiveTimer runs.
        timerList.preferences.edit().putInt("active_index", position).apply();
        timerList.refreshActiveTimer();
        timerList.finish();
    }
}
