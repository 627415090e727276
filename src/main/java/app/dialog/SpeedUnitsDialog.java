/*
 * Lets the user choose the unit in which speed is shown, from nine radio buttons coded 0 to 8. On
 * OK it applies that unit to the timer, saves timer state and refreshes the speed units on screen.
 * The unit field is shared state: selectRadio writes it into the radio group, and the
 * RadioListener of kind 1 writes each later change back into it. The first button is selected
 * before the listener is attached, so that first check does not pass through RadioListener.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioGroup;

import app.billing2.MainDialogCallbacks;
import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

public final class SpeedUnitsDialog extends AlertDialog
        implements DialogInterface.OnClickListener {

    public final MainDialogCallbacks callbacks;
    public final RadioGroup unitRadio;
    /**
     * Code 0 to 8; selectRadio replaces any value outside that range with 0.
     */
    public int unit;

    public SpeedUnitsDialog(Main main, MainDialogCallbacks callbacks, int unit) {
        super(main);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.callbacks = callbacks;
        this.unit = unit;
        setCancelable(true);
        setIcon(R.drawable.ic_speedometer_white_36dp);
        setButton(DialogInterface.BUTTON_NEUTRAL, main.getText(android.R.string.cancel), (OnClickListener) null);
        setButton(DialogInterface.BUTTON_POSITIVE, main.getText(android.R.string.ok), this);
        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.dialog));
        LayoutInflater inflater = (LayoutInflater) main.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.speed_units_dialog, null);
        setView(layout);
        unitRadio = (RadioGroup) layout.findViewById(R.id.speed_units_radio_group);
        selectRadio();
        unitRadio.setOnCheckedChangeListener(new RadioListener(this, 1));
    }

    public final void selectRadio() {
        switch (unit) {
            case 1:
                unitRadio.check(R.id.radio_kmh);
                break;
            case 2:
                unitRadio.check(R.id.radio_mph);
                break;
            case 3:
                unitRadio.check(R.id.radio_fts);
                break;
            case 4:
                unitRadio.check(R.id.radio_knot);
                break;
            case 5:
                unitRadio.check(R.id.radio_minKm);
                break;
            case 6:
                unitRadio.check(R.id.radio_minMi);
                break;
            case 7:
                unitRadio.check(R.id.radio_minKm_time);
                break;
            case 8:
                unitRadio.check(R.id.radio_minMi_time);
                break;
            // Any other code, such as 12, becomes 0 and falls through to check radio_mps.
            default:
                unit = 0;
            case 0: 
                unitRadio.check(R.id.radio_mps);
                break;
        }
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        MainDialogCallbacks callbacks_ = callbacks;
        if (callbacks_ == null)
            return;
        Main main_ = callbacks_.activity;
        // unit already matches the checked button because RadioListener updates it on each change.
        main_.timer.setSpeedUnit(unit);
        main_.saveTimerState();
        main_.updateSpeedUnits();
    }

    @Override
    public final Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        state.putInt("SPEED_UNIT", unit);
        return state;
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        // Checking the button here also fires RadioListener, which writes the matching code back
        // into unit.
        unit = bundle.getInt("SPEED_UNIT");
        selectRadio();
    }
}
