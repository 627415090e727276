/*
 * Dialog click handler that renames a timer from an EditText. Non-empty text becomes the timer
 * title; the timer is then saved at its list position, the changed-timers result is set, and the
 * list adapter, if present, redraws. Empty input leaves everything unchanged.
 */
package app.billing2;

import android.content.DialogInterface;
import android.widget.BaseAdapter;
import android.widget.EditText;

import androidx.annotation.NonNull;

import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

public final class RenameTimerListener implements DialogInterface.OnClickListener {

  @NonNull
  public final EditText renameTimerDialogEditText;
  public final int position;
  @NonNull
  public final Timer timer;
  @NonNull
  public final TimerList timerList;

  public RenameTimerListener(
      @NonNull TimerList timerList,
      @NonNull EditText renameTimerDialogEditText,
      @NonNull Timer timer,
      int position) {
    super();
    this.timerList = timerList;
    this.renameTimerDialogEditText = renameTimerDialogEditText;
    this.timer = timer;
    this.position = position;
  }

  @Override
  public void onClick(DialogInterface dialogInterface, int which) {
    // Only the length is checked, so whitespace-only text is accepted as a title.
    if (renameTimerDialogEditText.getText().toString().length() > 0) {
      String title = renameTimerDialogEditText.getText().toString();
      timer.setTitle(title);
      timerList.saveTimer(position, timer);
      timerList.setChangedTimersResult();
      BaseAdapter baseAdapter = timerList.timerAdapter;
      if (baseAdapter != null) {
        baseAdapter.notifyDataSetChanged();
      }
    }
  }
}
