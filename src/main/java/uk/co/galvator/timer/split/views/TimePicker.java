/*
 * A compound view that inflates a layout holding four NumberPickers for hours, minutes, seconds
 * and tenths, and mirrors their values in the public current fields. Each picker reports changes
 * through a PickerValueListener built with this view and an index from 0 to 3. Every setter writes
 * the field and the picker, then notifies timeChangedListener, so a listener must be set before
 * any setter runs; the constructor does this with a shared static listener. Saved state carries
 * only the hour and minute.
 */
package uk.co.galvator.timer.split.views;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.NumberPicker;

import app.dialog.PickerValueListener;
import app.dialog.TimeChangedListener;
import app.dialog.TimePickerSavedState;
import app.dialog.TwoDigitFormatter;

import listener.HourLimitListener;

import uk.co.galvator.timer.split.R;

public class TimePicker extends FrameLayout {

    /**
     * Static, so every TimePicker that keeps the default listener shares this one instance.
     */
    public static final HourLimitListener HOUR_LIMIT_LISTENER = new HourLimitListener(23);
    public static final TwoDigitFormatter FORMATTER = new TwoDigitFormatter();

    public final NumberPicker hourPicker;
    public final NumberPicker minutePicker;
    public final NumberPicker secondPicker;
    public final NumberPicker tenthsPicker;

    public int currentHour = 0;
    public int currentMinute = 0;
    public int currentSecond = 0;
    public int currentTenths = 0;

    public TimeChangedListener timeChangedListener;

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        ((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.time_picker_widget, this, // we
                // are
                // the
                // parent
                true);

        hourPicker = findViewById(R.id.hour);
        hourPicker.setOnValueChangedListener(new PickerValueListener(this, 0));

        minutePicker = findViewById(R.id.minute);
        minutePicker.setMinValue(0);
        minutePicker.setMaxValue(59);
        minutePicker.setFormatter(FORMATTER);
        minutePicker.setOnValueChangedListener(new PickerValueListener(this, 1));

        secondPicker = findViewById(R.id.seconds);
        secondPicker.setMinValue(0);
        secondPicker.setMaxValue(59);
        secondPicker.setFormatter(FORMATTER);
        secondPicker.setOnValueChangedListener(new PickerValueListener(this, 2));

        tenthsPicker = findViewById(R.id.tenths);
        tenthsPicker.setMinValue(0);
        tenthsPicker.setMaxValue(9);
        tenthsPicker.setOnValueChangedListener(new PickerValueListener(this, 3));

        hourPicker.setMinValue(0);
        // Hours range from 0 to 23, minutes and seconds from 0 to 59, and tenths from 0 to 9.
        hourPicker.setMaxValue(23);
        hourPicker.setFormatter(FORMATTER);

        // Must come before the setters below, which call timeChangedListener.onTimeChanged() and
        // would throw NullPointerException on a null listener.
        setOnTimeChangedListener(HOUR_LIMIT_LISTENER);

        setCurrentHour(0);
        setCurrentMinute(0);
        setCurrentSecond(0);
        setCurrentSecond(0);
    }

    @Override
    public int getBaseline() {
        // Gives this view the hour picker's baseline, so it lines up in baseline-aligned layouts.
        return hourPicker.getBaseline();
    }

    public Integer getCurrentHour() {
        return currentHour;
    }

    public Integer getCurrentMinute() {
        return currentMinute;
    }

    public Integer getCurrentSeconds() {
        return currentSecond;
    }

    public Integer getCurrentTenths() {
        return currentTenths;
    }

    @Override
    public final void onRestoreInstanceState(Parcelable state) {
        // The cast throws ClassCastException for any state not produced by onSaveInstanceState;
        // restoring goes through the setters, so it also fires the listener and the hour haptic
        // feedback.
        TimePickerSavedState ss = (TimePickerSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setCurrentHour(ss.hour);
        setCurrentMinute(ss.minute);
    }

    @Override
    public final Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new TimePickerSavedState(superState, currentHour, currentMinute);
    }

    /**
     * A null argument throws NullPointerException on unboxing; only this setter goes through
     * onTimeChanged and so gives haptic feedback, while the other setters call the listener
     * directly.
     */
    public void setCurrentHour(Integer currentHour) {
        this.currentHour = currentHour;
        this.hourPicker.setValue(currentHour);
        onTimeChanged();
    }

    public void setCurrentMinute(Integer currentMinute) {
        this.currentMinute = currentMinute;
        this.minutePicker.setValue(currentMinute);
        timeChangedListener.onTimeChanged();
    }

    public void setCurrentSecond(Integer currentSecond) {
        this.currentSecond = currentSecond;
        this.secondPicker.setValue(currentSecond);
        timeChangedListener.onTimeChanged();
    }

    public void setCurrentTenths(Integer currentTenths) {
        this.currentTenths = currentTenths;
        this.tenthsPicker.setValue(currentTenths);
        timeChangedListener.onTimeChanged();
    }

    public void setOnTimeChangedListener(TimeChangedListener onTimeChangedListener) {
        this.timeChangedListener = onTimeChangedListener;
    }

    public final void onTimeChanged() {
        // FLAG_IGNORE_GLOBAL_SETTING makes the tap happen even when haptic feedback is turned off
        // in system settings.
        performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP,
                HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
        timeChangedListener.onTimeChanged();
    }

}
