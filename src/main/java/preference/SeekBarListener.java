/*
 * Applies Main's text size bar wherever lap text is shown. The adjustment is saved, the lap time
 * text is resized from its base size, and each lap adapter receives the offset before all of them
 * redraw.
 */
package preference;

import android.util.TypedValue;
import android.widget.SeekBar;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

/**
 * Seek bar listeners behind a kind; 1 is Main's text size bar: progress 0..68 is an adjustment of
 * -30..38, stored as "panel_text_adj" and applied to the lap display and every lap list.
 */
public final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int kind;
    public final Main main;

    public SeekBarListener(int kind, Main main) {
        this.kind = kind;
        this.main = main;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Subtracting 30 maps progress 0 to -30, 30 to 0 and 68 to +38. fromUser is not checked,
        // so a setProgress call from code also saves and applies the value.
        main.textAdjust = progress - 30;
        main.prefs.edit().putInt("panel_text_adj", main.textAdjust).apply();
        // The size in dip is the resource base plus the offset, so progress 30 keeps exactly the
        // base size.
        main.lapTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, main.getResources().getInteger(R.integer.small_text_base_size) + main.textAdjust);
        main.lapListAdapter.setTextSizeOffset(main.textAdjust);
        main.lapCumulativeAdapter.setTextSizeOffset(main.textAdjust);
        main.lapStatsAdapter.textSizeOffset = main.textAdjust;
        main.lapTargetAdapter.textSizeOffset = main.textAdjust;
        main.speedAdapter.textSizeOffset = main.textAdjust;
        // Offsets are set on all five adapters before any redraw, so every list draws with the
        // same new size.
        main.lapListAdapter.notifyDataSetChanged();
        main.lapCumulativeAdapter.notifyDataSetChanged();
        main.lapStatsAdapter.notifyDataSetChanged();
        main.lapTargetAdapter.notifyDataSetChanged();
        main.speedAdapter.notifyDataSetChanged();
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
