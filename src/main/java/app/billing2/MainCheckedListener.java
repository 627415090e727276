/*
 * Routes a checkbox change on Main by flag: flag 0 passes the new checked state to
 * updateTargetColors, and every other flag passes it to updateSpeedColors.
 */
package app.billing2;

import android.widget.CompoundButton;

import uk.co.galvator.timer.split.Main;

public final class MainCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final int flag;
    public final Main activity;

    public MainCheckedListener(Main main, int flag) {
        this.flag = flag;
        this.activity=main;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView,
                                       boolean isChecked) {
        switch (this.flag) {
            case 0:
                activity.updateTargetColors(isChecked);
                break;
            // Any nonzero flag lands here, so all flags other than 0 mean speed colours.
            default:
                activity.updateSpeedColors(isChecked);
        }
    }
}
