/*
 * Binds a linked list of Timer objects to list rows, showing each timer's title, total time,
 * current lap, start time and its start/stop and lap/reset buttons. Drawables, colours and icon
 * padding are loaded once in the constructor and reused by every getView call. Rows at or before
 * activeIndex, or every row when unlocked is set, are drawn enabled in one of three states:
 * running, not started (neither running nor stopped) or stopped. Later rows are greyed and locked.
 * The public flags and indexes are read on each bind, so changes show once the list redraws, and
 * the per-row touch listeners read inputBlocked, activeIndex and unlocked back from this adapter.
 */
package app.timer.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;


import androidx.core.content.res.ResourcesCompat;

import static util.StringDefaults.orDefault;

import app.dialog.ResetConfirmDialog;

import java.util.LinkedList;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;
import uk.co.galvator.timer.split.controller.Timer;

public final class TimerListAdapter extends ArrayAdapter {

    /**
     * The same list is handed to the ArrayAdapter superclass, and getCount and getItem read it
     * directly, so rows follow its current contents.
     */
    public final LinkedList timers;
    public final TimerList timerList;
    public final String lapLabel;
    /**
     * When true every row is drawn enabled, and TimerRowTouchListener no longer refuses rows past
     * activeIndex.
     */
    public boolean unlocked;
    public boolean confirmReset;
    /**
     * Rows with position <= activeIndex are enabled; for example, with activeIndex 2, rows 0 to 2
     * are enabled and row 3 onward is locked.
     */
    public int activeIndex;
    /**
     * When true the lap block goes in the large timerData field and the total time in lapData;
     * when false the two swap.
     */
    public boolean lapsFirst;
    /**
     * The row at this position gets selectedBackground and all others normalBackground;
     * TimerRowTouchListener sets it when a different timer is chosen.
     */
    public int selectedIndex;
    public ResetConfirmDialog resetDialog;
    /**
     * While true TimerRowTouchListener consumes every touch without acting on it.
     */
    public boolean inputBlocked;
    public boolean showNextStart = false; // show the unlock icon on the first locked row
    // icons for action buttons
    public final Drawable pauseIcon;
    public final Drawable stopButtonBg;
    public final Drawable playIcon;
    public final Drawable disabledPlayIcon;
    public final Drawable startButtonBg;
    public final Drawable lockedStartBg;
    public final Drawable lapIcon;
    public final Drawable lapButtonBg;
    public final Drawable lockOpenIcon;
    public Drawable restoreIcon;
    public Drawable resetButtonBg;
    // colours from resources
    public final int timerTextColor;
    public final int titleColor;
    public final int lapTextColor;
    public final int disabledTextColor;

    public final Drawable normalBackground;
    public final Drawable selectedBackground;

    /**
     * Pixel padding around the lap/reset icon, derived from a density-independent size in the
     * constructor.
     */
    public final int iconPadding;

    /**
     * activeIndex is the last row shown as enabled.
     */
    public TimerListAdapter(Context context, LinkedList timers, TimerList timerList, int activeIndex) {
        // The built-in single-text layout only satisfies the ArrayAdapter constructor; getView
        // inflates timer_list_row itself, so that layout is not used for rows.
        super(context, android.R.layout.simple_list_item_1, timers);
        this.timers = timers;
        this.timerList = timerList;
        this.activeIndex = activeIndex;
        lockOpenIcon = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_play_box_lock_open_outline_white_48dp, null);
        pauseIcon = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_pause_white_18dp, null);
        stopButtonBg = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_stop_list, null);
        playIcon = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_play_white_18dp, null);
        disabledPlayIcon = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_play_grey600_18dp, null);
        startButtonBg = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_start_list, null);
        lockedStartBg = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_start_locked_list, null);
        lapIcon = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_plus_white_24dp, null);
        lapButtonBg = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_lap_default_list, null);
        ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_lap_default_list, null);
        ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_restore_black_18dp, null);
        ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_reset_list, null);
        restoreIcon = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_restore_white_18dp, null);
        resetButtonBg = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.button_reset_list, null);
        // Loading a colour resource through getDrawable yields a colour drawable, so unselected
        // rows get a flat background.
        normalBackground = ResourcesCompat.getDrawable(this.getContext().getResources(), R.color.colorPrimaryDark, null);
        selectedBackground = ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.actionbar_secondary, null);
        // The title, timer and lap colours all come from colorText; only locked rows switch to
        // colorTextDisabled.
        titleColor = this.getContext().getResources().getColor(R.color.colorText);
        timerTextColor = this.getContext().getResources().getColor(R.color.colorText);
        lapTextColor = this.getContext().getResources().getColor(R.color.colorText);
        disabledTextColor = this.getContext().getResources().getColor(R.color.colorTextDisabled);
        ResourcesCompat.getDrawable(this.getContext().getResources(), R.drawable.ic_lock_clock_grey600_48dp, null);
        lapLabel = this.getContext().getResources().getString(R.string.lap);
        this.getContext().getResources().getString(R.string.timer);
        int padding = 16;
        // 16dp is scaled by the display density and truncated by the int cast: at density 2.0 it
        // is 32 pixels, and at 1.33 it is 21.28, giving 21.
        this.iconPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, context.getResources().getDisplayMetrics());
    }

    @Override
    public int getCount() {
        return this.timers.size();
    }

    @Override
    public Object getItem(int i) {
        return this.timers.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so a timer's id changes when timers before it are inserted
        // or removed.
        return i;
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        // Only a new row is inflated and searched; a recycled row reuses the RowViewHolder stored
        // in its tag.
        if (row == null) {
            row = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.timer_list_row, parent, false);
            RowViewHolder viewHolder = new RowViewHolder();
            viewHolder.startStopButton = (ImageView) row.findViewById(R.id.start_stop_button);
            viewHolder.lapResetButton = (ImageView) row.findViewById(R.id.lap_reset_button);

            viewHolder.openButton = (ImageView) row.findViewById(R.id.open);
            viewHolder.title = (TextView) row.findViewById(R.id.title);
            viewHolder.timerData = (TextView) row.findViewById(R.id.timer_data);
            viewHolder.lapData = (TextView) row.findViewById(R.id.lap_data);
            viewHolder.dateData = (TextView) row.findViewById(R.id.date_data);
            row.setTag(viewHolder);
        }
        final Timer timer = (Timer) this.timers.get(position);
        // A null entry skips all binding, so the row keeps whatever a recycled view last showed.
        if (timer != null) {
            RowViewHolder viewHolder = (RowViewHolder) row.getTag();
            viewHolder.title.setText(timer.getTitle());

            int padding = this.iconPadding;
            // Both backgrounds are set on every bind so a recycled row that was selected loses its
            // highlight.
            row.setBackground(this.selectedIndex == position ? this.selectedBackground : this.normalBackground);
            viewHolder.title.setText(timer.getTitle());

            // Both buttons share one listener class, told apart by the last argument, 0 or 1; new
            // listeners replace those left on a recycled row, so touches act on this row's timer.
            viewHolder.startStopButton.setOnTouchListener(new LapTouchListener(this, timer, 0));
            viewHolder.lapResetButton.setOnTouchListener(new LapTouchListener(this, timer, 1));

            // The open button carries the position so TimerRowTouchListener can store it as the
            // chosen timer.
            viewHolder.openButton.setOnTouchListener(new TimerRowTouchListener(this, timer, position));
            viewHolder.title.setOnClickListener(new TimerTitleClickListener(3, this, timer));

            // One timestamp serves the whole row, so a running timer's lap and total texts are
            // measured against the same instant.
            long currentTimeMillis = System.currentTimeMillis();

            // This is the current lap time followed by lapLabel and the lap count. A running timer
            // is measured against now, a stopped one against its stop time. With 3 laps and a lap
            // text of 01:05 this is "01:05&nbsp;&nbsp;&nbsp;<small><strong> " + lapLabel + "
            // 3</strong> </small>".
            String lastTimerBlock = timer.getLaps().size() > 0 ?
                    (timer.isRunning()
                            ? orDefault(timer.getCurrentLapTimeText(currentTimeMillis), "0") + "&nbsp;&nbsp;&nbsp;<small><strong> "
                            : orDefault(timer.getCurrentLapTimeText(timer.getStopTime()), "0") + "&nbsp;&nbsp;&nbsp;<small><strong>  ")
                            + this.lapLabel + " " + timer.getLaps().size() + "</strong> </small>" :
                    "00:00";
            // Every branch below sets button images, texts and visibility again, because a
            // recycled row may have been bound in any other state.
            boolean itemEnabled = position <= this.activeIndex || this.unlocked;
            if (itemEnabled) {
                viewHolder.title.setTextColor(titleColor);
                viewHolder.timerData.setTextColor(timerTextColor);
                viewHolder.lapData.setTextColor(lapTextColor);
                viewHolder.openButton.setVisibility(View.VISIBLE);

                // Restores normal padding that a locked row may have set to 0 when it showed the
                // unlock icon.
                viewHolder.lapResetButton.setPadding(padding, padding, padding, padding);

                // A running timer shows the pause icon on a stop background, and its times advance
                // with the current time.
                if (timer.isRunning()) {
                    viewHolder.startStopButton.setImageDrawable(this.pauseIcon);
                    viewHolder.startStopButton.setBackground(this.stopButtonBg);

                    // With lapsFirst the bold line holds the lap block and the smaller line the
                    // total; without it the bold line holds the total, for example 12:30, and the
                    // smaller line the lap block.
                    viewHolder.timerData.setText((this.lapsFirst)
                            ? Html.fromHtml("<strong>"+lastTimerBlock+"</strong>")
                            : Html.fromHtml("<strong>" + orDefault(timer.getTotalTimeText(currentTimeMillis), "0") + "</strong>"));
                    viewHolder.lapData.setText(Html.fromHtml((this.lapsFirst
                            ? "" + orDefault(timer.getTotalTimeText(currentTimeMillis), "0")
                            : lastTimerBlock)));
                    // The start time is shown in small italics only for running and stopped
                    // timers.
                    viewHolder.dateData.setText(Html.fromHtml("<small><i>" + timer.getStartTimeText() + "</i></small>"));

                    // While running, the second button is visible and becomes the lap button with
                    // the plus icon.
                    viewHolder.lapResetButton.setVisibility(View.VISIBLE);
                    viewHolder.lapResetButton.setImageDrawable(this.lapIcon);
                    viewHolder.lapResetButton.setBackground(this.lapButtonBg);

                } else if (!timer.isStopped()) {
                    viewHolder.startStopButton.setImageDrawable(this.playIcon);
                    viewHolder.startStopButton.setBackground(this.startButtonBg);
                    viewHolder.timerData.setText(Html.fromHtml("<strong>00:00</strong>"));
                    viewHolder.lapData.setText(Html.fromHtml("00:00"));
                    viewHolder.dateData.setText(Html.fromHtml("<small><i>&nbsp;</i></small>"));

                    // GONE also removes the button's space from the layout.
                    viewHolder.lapResetButton.setVisibility(View.GONE);
                } else {
                    // A stopped timer measures total and lap time against its stop time, so the
                    // shown values stay fixed while the row is redrawn.
                    viewHolder.startStopButton.setImageDrawable(this.playIcon);
                    viewHolder.startStopButton.setBackground(this.startButtonBg);

                    viewHolder.timerData.setText((lapsFirst)
                            ? Html.fromHtml("<strong>" + lastTimerBlock + "</strong>")
                            : Html.fromHtml("<strong>" + orDefault(timer.getTotalTimeText(timer.getStopTime()), "0") + "</strong>"));
                    viewHolder.lapData.setText(Html.fromHtml((lapsFirst
                            ? "" + orDefault(timer.getTotalTimeText(timer.getStopTime()), "0")
                            : lastTimerBlock)));
                    viewHolder.dateData.setText(Html.fromHtml("<small><i>" + timer.getStartTimeText() + "</i></small>"));

                    // While stopped, the second button becomes the reset button with the restore
                    // icon.
                    viewHolder.lapResetButton.setVisibility(View.VISIBLE);
                    viewHolder.lapResetButton.setImageDrawable(this.restoreIcon);
                    viewHolder.lapResetButton.setBackground(this.resetButtonBg);
                    viewHolder.lapResetButton.setPadding(padding, padding, padding, padding);

                }
            }
            else
            {
                // Locked rows show a grey play icon on the locked background, disabled text
                // colours, zeroed times and no date.
                viewHolder.startStopButton.setImageDrawable(this.disabledPlayIcon);
                viewHolder.startStopButton.setBackground(this.lockedStartBg);
                viewHolder.lapResetButton.setVisibility(View.GONE);
                viewHolder.title.setTextColor(disabledTextColor);
                viewHolder.timerData.setTextColor(disabledTextColor);
                viewHolder.timerData.setText(Html.fromHtml("<strong>00:00</strong>"));
                viewHolder.lapData.setTextColor(disabledTextColor);
                viewHolder.lapData.setText(Html.fromHtml("00:00"));
                viewHolder.dateData.setText("");
                // INVISIBLE, unlike GONE, keeps the open button's space, so locked rows keep the
                // same layout width.
                viewHolder.openButton.setVisibility(View.INVISIBLE);
                // Only the row just after the last enabled one can show the unlock icon; for
                // example, with activeIndex 2 and showNextStart set, row 3 shows lockOpenIcon with
                // no background and zero padding, while rows 4 onward keep the button hidden.
                if(this.showNextStart && position == this.activeIndex + 1)
                {
                    padding = 0;

                    viewHolder.lapResetButton.setVisibility(View.VISIBLE);
                    viewHolder.lapResetButton.setImageDrawable(lockOpenIcon);
                    viewHolder.lapResetButton.setBackground(null);
                }
                // Padding is applied after the branch, so it is 0 for the unlock icon and
                // iconPadding for other locked rows, undoing padding from a previous bind.
                viewHolder.lapResetButton.setPadding(padding, padding, padding, padding);
            }
        }
        return row;
    }
}
