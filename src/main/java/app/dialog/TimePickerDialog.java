/*
 * Lets the user pick a target time in hours, minutes, seconds and tenths with a TimePicker. On OK
 * it turns that time into a duration that becomes the timer's target. The same duration is passed
 * to the lap target adapter, shown on screen and saved, all through the activity reached via
 * MainDialogCallbacks. Across recreation the picker's four values are kept in the dialog's
 * instance state and written back to the picker on restore.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import app.billing2.MainDialogCallbacks;
import app.timer.adapter.LapDiffAdapter;
import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.controller.TimeUtils;
import uk.co.galvator.timer.split.views.TimePicker;

public final class TimePickerDialog extends AlertDialog
        implements DialogInterface.OnClickListener, TimeChangedListener {

    /**
     * Null makes OK a plain dismissal; nothing is applied to the timer.
     */
    public final MainDialogCallbacks callbacks;
    public final TimePicker picker;
    public int minute;
    public int second;
    public int tenth;

    public TimePickerDialog(Main main, MainDialogCallbacks callbacks, int hour, int minute, int second, int tenth) {
        super(main);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callbacks = callbacks;
        setCancelable(true);
        setButton(DialogInterface.BUTTON_NEUTRAL, main.getText(android.R.string.cancel), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, main.getText(android.R.string.ok), this);
        setIcon(R.drawable.ic_target_white_36dp);
        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.dialog));
        LayoutInflater inflater = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.time_picker_dialog, null);
        setView(layout);
        picker = layout.findViewById(R.id.timePicker);
        picker.setOnTimeChangedListener(this);
        setTime(hour, minute, second, tenth);
    }

    /**
     * Minute, second and tenth are also kept in fields; hour is only passed to the picker.
     */
    public final void setTime(int hour, int minute, int second, int tenth) {
        this.minute = minute;
        this.second = second;
        this.tenth = tenth;
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(this.minute);
        picker.setCurrentSecond(this.second);
        picker.setCurrentTenths(this.tenth);
    }

    @Override
    public final void onTimeChanged() {

    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainDialogCallbacks callbacks_ = callbacks;
        if (callbacks_ == null)
            return;
        TimePicker picker_ = picker;
        picker_.clearFocus();
        int hour = picker_.getCurrentHour();
        int minute = picker_.getCurrentMinute();
        int second = picker_.getCurrentSeconds();
        int tenth = picker_.getCurrentTenths();
        // One value built from the four picker fields feeds the timer, the adapter and the
        // display, so the three cannot disagree.
        long duration = TimeUtils.createDuration(hour, minute, second, tenth);
        Main main_ = callbacks_.activity;
        main_.timer.setTargetTime(duration);
        LapDiffAdapter adapter = main_.lapTargetAdapter;
        // The target is set before notifyDataSetChanged so the redrawn rows use the new value.
        adapter.targetTime = duration;
        adapter.notifyDataSetChanged();
        main_.showTargetTime(duration);
        main_.saveTimerState();
    }

    @Override
    public final Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        TimePicker picker_ = picker;
        // Values come from the picker, not the fields, so changes made after opening are saved;
        // the keys must match those read in onRestoreInstanceState.
        state.putInt("hour", picker_.getCurrentHour());
        state.putInt("minute", picker_.getCurrentMinute());
        state.putInt("seconds", picker_.getCurrentSeconds());
        state.putInt("tenths", picker_.getCurrentTenths());
        return state;
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        int hour = bundle.getInt("hour");
        int minute = bundle.getInt("minute");
        int second = bundle.getInt("seconds");
        int tenth = bundle.getInt("tenths");
        TimePicker picker_ = picker;
        picker_.setCurrentHour(hour);
        picker_.setCurrentMinute(minute);
        picker_.setCurrentSecond(second);
        picker_.setCurrentTenths(tenth);
        picker_.setOnTimeChangedListener(this);
    }
}
