package app.billing2;

import android.view.KeyEvent;

import com.google.android.material.tabs.TabLayout;

import uk.co.galvator.timer.split.Main;

/**
 * Main's tab listener, holding a kind (keyCode) with its callback, Main: kind 0 flips the lap
 * lists to the selected tab; kind 1 is the landscape lap flash's tabs, whose choice is kept as
 * "lap_flash_tab".
 */
public final class KeyEventWrapper implements TabLayout.OnTabSelectedListener {
    public final int keyCode;
    public final KeyEvent.Callback callback;

    public KeyEventWrapper(KeyEvent.Callback callback, int keyCode) {

        super();
        this.keyCode = keyCode;
        this.callback = callback;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Main main = (Main) callback;
        if (keyCode == 0) {
            main.listFlipper.setDisplayedChild(tab.getPosition());
        } else {
            main.lapFlashTab = tab.getPosition();
            main.prefs.edit().putInt("lap_flash_tab", main.lapFlashTab).apply();
        }
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
