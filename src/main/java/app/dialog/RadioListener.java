/*
 * Turns the checked button of a dialog's radio group into the numeric code that dialog keeps,
 * writing it straight into the owner's public field. One class serves two dialogs, told apart by
 * kind. The owner is cast to the matching dialog type, so kind and owner must be paired correctly
 * or the cast fails.
 */
package app.dialog;

import android.app.AlertDialog;
import android.widget.RadioGroup;

import uk.co.galvator.timer.split.R;

public final class RadioListener implements RadioGroup.OnCheckedChangeListener {
    public final int kind;
    public final AlertDialog owner;

    public RadioListener(AlertDialog owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    // kind 0 belongs to the countdown dialog, any other kind to the speed units dialog
    @Override
    public final void onCheckedChanged(RadioGroup ignore, int id) {
        // The id argument is not used; the checked id is read back from the dialog's own group
        // instead.
        switch (kind) {
            default:
                int unit;
                SpeedUnitsDialog unitsDialog = (SpeedUnitsDialog) owner;
                // These codes must stay in step with SpeedUnitsDialog.selectRadio, which maps them
                // back to buttons; no checked button (-1) or an unknown id gives 0, the code shown
                // as radio_mps.
                switch (unitsDialog.unitRadio.getCheckedRadioButtonId()) {
                    case R.id.radio_kmh: unit = 1; break;
                    case R.id.radio_minKm: unit = 5; break;
                    case R.id.radio_minMi: unit = 6; break;
                    case R.id.radio_minKm_time: unit = 7; break;
                    case R.id.radio_minMi_time: unit = 8; break;
                    case R.id.radio_mph: unit = 2; break;
                    case R.id.radio_fts: unit = 3; break;
                    case R.id.radio_knot: unit = 4; break;
                    default: unit = 0; break;
                }
                unitsDialog.unit = unit;
                break;
            case 0:
                int minutes;
                CountdownDialog countdownDialog = (CountdownDialog) owner;
                // Mirror of CountdownDialog.selectRadio; no checked button maps to 0 minutes.
                switch (countdownDialog.radioGroup.getCheckedRadioButtonId()) {
                    case R.id.radio_3:
                        minutes = 3;
                        break;
                    case R.id.radio_5:
                        minutes = 5;
                        break;
                    default:
                        minutes = 0;
                        break;
                    case R.id.radio_10:
                        minutes = 10;
                        break;
                    case R.id.radio_15:
                        minutes = 15;
                        break;
                    case R.id.radio_30:
                        minutes = 30;
                        break;
                    case R.id.radio_60:
                        minutes = 60;
                        break;
                }
                countdownDialog.minutes = minutes;
                break;
        }
    }
}
