/*
 * Shows a cancelable dialog of radio buttons for a countdown of 0, 3, 5, 10, 15, 30 or 60 minutes
 * and passes the chosen value to a ResultListener when OK is pressed. The minutes field is the one
 * piece of shared state. RadioListener writes it on each radio change, selectRadio pushes it back
 * into the group, and the instance-state methods carry it across recreation. The radio listener is
 * attached before setMinutes runs, so even the first check goes through RadioListener.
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

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

public final class CountdownDialog extends AlertDialog implements DialogInterface.OnClickListener {
    /**
     * Receives the minutes on OK; the Cancel button is given no listener, so it never reaches
     * this.
     */
    public final ResultListener listener;
    public final RadioGroup radioGroup;
    public int minutes;

    public CountdownDialog(Main activity, ResultListener listener, int minutes) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.listener = listener;
        setCancelable(true);
        setIcon(R.drawable.icon_countdown_large);
        setButton(AlertDialog.BUTTON_NEUTRAL, activity.getText(android.R.string.cancel), (DialogInterface.OnClickListener) null);
        setButton(AlertDialog.BUTTON_POSITIVE, activity.getText(android.R.string.ok), this);
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.countdown_dialog, null);
        setView(layout);
        getWindow().setBackgroundDrawable(getContext().getDrawable(R.drawable.dialog));
        radioGroup = (RadioGroup) layout.findViewById(R.id.countdown_radio_group);
        radioGroup.setOnCheckedChangeListener(new RadioListener(this, 0));
        setMinutes(minutes);
    }

    /**
     * An unknown value such as 7 hits default, is reset to 0 and drops through to the radio_0
     * case, so the field and the checked button agree.
     */
    public final void selectRadio() {
        switch (minutes) {
            default:
                minutes = 0;
            case 0:
                radioGroup.check(R.id.radio_0);
                break;
            case 3:
                radioGroup.check(R.id.radio_3);
                break;
            case 5:
                radioGroup.check(R.id.radio_5);
                break;
            case 10:
                radioGroup.check(R.id.radio_10);
                break;
            case 15:
                radioGroup.check(R.id.radio_15);
                break;
            case 30:
                radioGroup.check(R.id.radio_30);
                break;
            case 60:
                radioGroup.check(R.id.radio_60);
                break;
        }
    }
    
    /**
     * The argument is stored as given and selectRadio then normalises it, so setMinutes(7) ends
     * with minutes 0 and radio_0 checked.
     */
    public final void setMinutes(int minutes) {
        switch (minutes) {
            default:
                this.minutes = 0;
            case 0:
            case 3:
            case 10:
                break;
        }
        this.minutes = minutes;
        selectRadio();
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ResultListener listener = this.listener;
        if (listener != null)
            listener.accept(minutes);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        final Bundle state = super.onSaveInstanceState();
        // onRestoreInstanceState reads the same key spelling; a mismatch would restore 0.
        state.putInt("COUNDOWN", minutes);
        return state;
    }

    @Override
    public final void onRestoreInstanceState(Bundle bundle) {
        super.onRestoreInstanceState(bundle);
        minutes = bundle.getInt("COUNDOWN");
        selectRadio();
    }
}
