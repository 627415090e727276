/*
 * Copies a NumberPicker's new value into one field of a TimePicker, chosen by the field index,
 * then calls the picker's onTimeChanged so it can react to the edit.
 */
package app.dialog;

import android.widget.NumberPicker;

import uk.co.galvator.timer.split.views.TimePicker;

public final class PickerValueListener implements NumberPicker.OnValueChangeListener {
    public final int field;
    public final TimePicker picker;

    public PickerValueListener(TimePicker picker, int field) {
        this.field = field;
        this.picker = picker;
    }

    @Override
    public final void onValueChange(NumberPicker view, int oldVal, int newVal) {
        // Index 0 is hours, 1 minutes, 2 seconds; every other index, such as 3, writes tenths.
        switch (field) {
            case 0:
                picker.currentHour = newVal;
                break;
            case 1:
                picker.currentMinute = newVal;
                break;
            case 2:
                picker.currentSecond = newVal;
                break;
            default:
                picker.currentTenths = newVal;
                break;
        }
        picker.onTimeChanged();
    }
}
