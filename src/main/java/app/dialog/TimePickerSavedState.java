/*
 * Saved view state that carries an hour and a minute alongside the parent state, so both can be
 * written to a Parcel and rebuilt from it.
 */
package app.dialog;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import app.measurement.SavedStateCreator;

public final class TimePickerSavedState extends View.BaseSavedState {
    public static final Parcelable.Creator<TimePickerSavedState> CREATOR = new SavedStateCreator(16);

    public final int hour;
    public final int minute;

    public TimePickerSavedState(Parcelable p, int hour, int minute) {
        super(p);
        this.hour = hour;
        this.minute = minute;
    }

    /**
     * Reads in the order writeToParcel writes, which is parent state, then hour, then minute;
     * changing one order without the other swaps the values.
     */
    public TimePickerSavedState(Parcel parcel) {
        super(parcel);
        hour = parcel.readInt();
        minute = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flag) {
        super.writeToParcel(dest, flag);
        dest.writeInt(hour);
        dest.writeInt(minute);
    }
}
