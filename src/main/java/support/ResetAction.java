/*
 * Carries out a confirmed reset of one timer row. The timer goes back to pending and is saved
 * under its list index. The activity then records that timers changed, and the list redraws.
 */
package support;

import app.dialog.ResetListener;
import app.timer.adapter.TimerListAdapter;

import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

/**
 * The confirmed reset of one timer in the list: resets it, saves it at its index and redraws
 * the list.
 */
public final class ResetAction implements ResetListener {
    public final TimerListAdapter adapter;
    public final Timer timer;
    public final int index;

    public ResetAction(TimerListAdapter adapter, Timer timer, int index) {
        this.adapter = adapter;
        this.timer = timer;
        this.index = index;
    }

    @Override
    public final void reset() {
        TimerList timerList = adapter.timerList;
        // The reset runs before the save, so the stored copy is already cleared; index has to be
        // the timer's position in TimerList's storage.
        timer.doReset();
        timerList.saveTimer(index, timer);
        timerList.setChangedTimersResult();
        adapter.notifyDataSetChanged();
    }
}
