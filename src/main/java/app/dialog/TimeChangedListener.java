/*
 * Callback that TimePickerDialog registers on its TimePicker through setOnTimeChangedListener.
 */
package app.dialog;

public interface TimeChangedListener {
    void onTimeChanged();
}
