/*
 * Edits the distance and distance unit that the timer uses for speed, through a whole-number text
 * field and a radio group of five units. Unlike SpeedUnitsDialog there is no radio listener. The
 * unit and distance fields are refreshed from the views only by readDistance and readUnit, which
 * run when OK is pressed and when state is saved. updateViews goes the other way, writing both
 * fields into the views at construction and after restore.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import java.util.Locale;

import app.billing2.MainDialogCallbacks;
import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

public final class SpeedDistanceDialog extends AlertDialog
        implements DialogInterface.OnClickListener {

    public final MainDialogCallbacks callbacks;
    public final RadioGroup unitRadio;
    public final EditText distanceEdit;
    /**
     * Code 0 to 4 in the order radio_m, radio_km, radio_mi, radio_ft, radio_na; updateViews
     * replaces anything else with 0.
     */
    public int unit;
    /**
     * readDistance stores only whole, non-negative values here, though the constructor and restore
     * may set any float.
     */
    public float distance;

    public SpeedDistanceDialog(Main main, MainDialogCallbacks callbacks, float distance, int unit) {
        super(main);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callbacks = callbacks;
        this.unit = unit;
        this.distance = distance;
        setCancelable(true);
        setIcon(R.drawable.ic_android_studio_white_36dp);
        setButton(DialogInterface.BUTTON_NEUTRAL, main.getText(android.R.string.cancel), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, main.getText(android.R.string.ok), this);
        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.dialog));
        LayoutInflater inflater = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.speed_distance_dialog, null);
        setView(layout);
        unitRadio = layout.findViewById(R.id.speed_distance_radio_group);
        distanceEdit = layout.findViewById(R.id.speed_distance_edit);
        updateViews();
    }

    public final void updateViews() {
        // Formatted with no decimals in the US locale, so 400.0 shows as "400", which readDistance
        // can parse back.
        String dist = String.format(Locale.US, "%.0f", distance);
        distanceEdit.setText(dist);
        // Puts the cursor after the last character so typing appends.
        distanceEdit.setSelection(distanceEdit.getText().length());

        // An unknown unit, such as 9, is reset to 0 and falls through to check radio_m.
        switch (unit) {
            default:
                unit = 0;
            case 0: 
                unitRadio.check(R.id.radio_m);
                break;
            case 1:
                unitRadio.check(R.id.radio_km);
                break;
            case 2:
                unitRadio.check(R.id.radio_mi);
                break;
            case 3:
                unitRadio.check(R.id.radio_ft);
                break;
            case 4:
                unitRadio.check(R.id.radio_na);
                break;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainDialogCallbacks callbacks_ = callbacks;
        if (callbacks_ == null)
            return;
        // Both values are read before the timer is touched, so the timer, the saved state and the
        // display all get what the user entered; invalid text leaves the previous distance in
        // place.
        readDistance();
        readUnit();
        Main main_ = callbacks_.activity;
        main_.timer.setSpeedDistanceUnit(unit);
        main_.timer.setSpeedDistance(distance);
        main_.saveTimerState();
        main_.updateSpeedDisplay();
    }

    public final void readDistance() {
        String text = distanceEdit.getText().toString();
        try {
            int i = Integer.parseInt(text);
            // A negative number goes to the same catch as unparsable text such as "1.5", which
            // puts the last accepted distance back into the field.
            if (i < 0) {
                throw new NumberFormatException("Distance must be zero or greater");
            }
            distance = i;
        }
        catch (Exception e) {
            distanceEdit.setText(String.format(Locale.US, "%.0f", distance));
        }
    }

    public final void readUnit() {
        // No checked button, or an unknown id, yields 0, the same code as radio_m.
        switch (unitRadio.getCheckedRadioButtonId()) {
            case R.id.radio_m:
            default:
                unit = 0;
                break;
            case R.id.radio_km:
                unit = 1;
                break;
            case R.id.radio_mi:
                unit = 2;
                break;
            case R.id.radio_ft:
                unit = 3;
                break;
            case R.id.radio_na:
                unit = 4;
                break;
        }
    }

    @Override
    public final Bundle onSaveInstanceState() {
        // Reading the views first keeps values typed but not yet confirmed across recreation.
        readDistance();
        readUnit();
        final Bundle state = super.onSaveInstanceState();
        state.putInt("DISTANCE_UNIT", unit);
        state.putFloat("DISTANCE", distance);
        return state;
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        unit = bundle.getInt("DISTANCE_UNIT");
        distance = bundle.getFloat("DISTANCE");
        updateViews();
    }
}
