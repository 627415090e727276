/*
 * Opens the timer behind a row when its open button is pressed, doing nothing while the adapter
 * blocks input, for events other than the initial press, or for a timer past activeIndex unless
 * unlocked. A newly chosen row is saved under "active_index", made the active timer and
 * highlighted before the list finishes with a fade/slide transition and haptic feedback.
 */
package app.timer.adapter;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

public final class TimerRowTouchListener implements View.OnTouchListener
{
    public final TimerListAdapter adapter;
    public final Timer timer;
    public final int position;

    public TimerRowTouchListener(TimerListAdapter timerListAdapter, Timer timer, int i)
    {
        this.adapter = timerListAdapter;
        this.timer = timer;
        this.position = i;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        TimerListAdapter timerListAdapter = this.adapter;
        if(timerListAdapter.inputBlocked)
            return true;
        // Returning true for every event consumes the whole gesture, so only ACTION_DOWN acts and
        // later move or up events are swallowed.
        if (event.getAction() != MotionEvent.ACTION_DOWN)
            return true;
        // The timer's current index is used rather than the stored position; a timer no longer in
        // the list gives -1 and passes this check.
        if (timerListAdapter.timers.indexOf(this.timer) > timerListAdapter.activeIndex && !adapter.unlocked)
            return true;
        TimerList list = adapter.timerList;
        if(list.activeIndex != this.position) {
            // remember the chosen timer and highlight it in the list
            SharedPreferences.Editor editor = list.preferences.edit();
            editor.putInt("active_index", this.position);
            editor.apply();
            list.refreshActiveTimer();
            TimerListAdapter listAdapter = list.timerAdapter;
            listAdapter.selectedIndex = this.position;
            listAdapter.notifyDataSetChanged();
        }
        list.finish();
        list.overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left_activity);
        adapter.timerList.doHapticFeedback(view);
        return true;
    }
}
