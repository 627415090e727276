package app.billing2;

import com.google.android.material.tabs.TabLayout;

import uk.co.galvator.timer.split.Main;

/**
 * Main's tab listener, behind a kind: kind 0 flips the lap lists to the selected tab; kind 1 is
 * the landscape lap flash's tabs, whose choice is kept as "lap_flash_tab".
 */
public final class KeyEventWrapper implements TabLayout.OnTabSelectedListener {
    public final int kind;
    public final Main main;

    public KeyEventWrapper(Main main, int kind) {
        this.kind = kind;
        this.main = main;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        if (kind == 0) {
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
