/*
 * Rebuilds TimePickerSavedState from a Parcel when Android restores saved state. The kind is
 * stored, but neither method reads it.
 */
package app.measurement;

import android.os.Parcel;
import android.os.Parcelable;

import app.dialog.TimePickerSavedState;

/**
 * Parcelable creators behind a kind; 16 makes TimePickerSavedState.
 */
public final class SavedStateCreator implements Parcelable.Creator<TimePickerSavedState> {
    public final int kind;

    public SavedStateCreator(int kind) {
        this.kind = kind;
    }

    @Override
    public final TimePickerSavedState createFromParcel(Parcel parcel) {
        // Reading is left to the Parcel constructor, which has to read the fields in the order
        // they were written.
        return new TimePickerSavedState(parcel);
    }

    @Override
    public final TimePickerSavedState[] newArray(int size) {
        return new TimePickerSavedState[size];
    }
}
