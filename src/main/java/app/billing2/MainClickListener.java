/*
 * Click handler that calls Main.toggleScreenLock on its activity with true, whichever view was
 * clicked.
 */
package app.billing2;

import android.view.View;

import uk.co.galvator.timer.split.Main;

public final class MainClickListener implements View.OnClickListener  {
    public final Main activity;



    public MainClickListener(Main main) {
        this.activity=main;
    }


    @Override
    public final void onClick(View v) {
        Main.toggleScreenLock(activity, true);

    }

}
