/*
 * Opens a rename dialog for one timer row, prefilled with its current title. The OK button hands
 * the edited text to RenameTimerListener, and cancel just closes the dialog.
 */
package app.timer.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import app.billing2.RenameTimerListener;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

/**
 * Click listeners behind a kind; 3 is a timer row's title: it opens the rename dialog, whose OK
 * is RenameTimerListener.
 */
public final class TimerTitleClickListener implements View.OnClickListener {
    public final int kind;
    public final TimerListAdapter adapter;
    public final Timer timer;

    public TimerTitleClickListener(int kind, TimerListAdapter adapter, Timer timer) {
        this.kind = kind;
        this.adapter = adapter;
        this.timer = timer;
    }

    @Override
    public final void onClick(View v) {
        TimerList timerList = adapter.timerList;
        // The TimerList activity is the context for both the field and the dialog; single-line
        // mode keeps Enter from putting a newline into the title.
        EditText editText = new EditText(timerList);
        editText.setSingleLine(true);
        editText.setText(timer.getTitle());
        // The index is looked up at each click. Timer does not override equals, so indexOf finds
        // this exact instance and gives -1 if it is no longer in the list.
        new AlertDialog.Builder(timerList)
                .setTitle(R.string.rename_timer)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, new RenameTimerListener(timerList, editText, timer, adapter.timers.indexOf(timer)))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
