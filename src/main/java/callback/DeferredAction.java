/*
 * Grants a rewarded ad's prize on the timer list. The free-timer limit rises by one and is saved,
 * and the list unlocks the row at the new limit. A flag is left for the notice shown when the ad
 * closes.
 */
package callback;

import android.content.SharedPreferences;

import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;

import app.timer.adapter.TimerListAdapter;

import uk.co.galvator.timer.split.TimerList;

/**
 * Reward listeners behind a kind; 4 is TimerList's: the earned reward unlocks the next timer,
 * keeps the new limit in "timer_list_free" and marks the reward for the notice that follows the
 * ad's dismissal (RewardedAdCallback).
 */
public final class DeferredAction implements OnUserEarnedRewardListener {
    public final int kind;
    public final TimerList timerList;

    public DeferredAction(int kind, TimerList timerList) {
        this.kind = kind;
        this.timerList = timerList;
    }

    @Override
    public final void onUserEarnedReward(RewardItem rewardItem) {
        timerList.freeTimerLimit++;
        SharedPreferences.Editor editor = timerList.preferences.edit();
        editor.putInt("timer_list_free", timerList.freeTimerLimit);
        editor.apply();
        TimerListAdapter adapter = timerList.timerAdapter;
        // A row can be opened when its position is at most activeIndex, so raising the limit from
        // 2 to 3 makes the fourth row, index 3, selectable.
        adapter.activeIndex = timerList.freeTimerLimit;
        adapter.notifyDataSetChanged();
        timerList.rewardEarned = true;
    }
}
