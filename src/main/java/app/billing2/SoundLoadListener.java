/*
 * Sound-pool load listener that sets soundLoaded on the screen owning its task: flag 0 casts the
 * task to MainDelayedTask for Main, any other flag to TimerListTask for TimerList.
 */
package app.billing2;

import android.media.SoundPool;

public final class SoundLoadListener implements SoundPool.OnLoadCompleteListener {
    public final int flag;
    public final Runnable task;

    public SoundLoadListener(int flag, Runnable task) {
        this.flag = flag;
        this.task = task;
    }

    @Override
    public final void onLoadComplete(SoundPool soundPool, int sampleId,
                                     int status) {
        // Sets the flag on every completed load, whatever its status or sample id.
        switch (this.flag) {
            case 0:
                ((MainDelayedTask) this.task).activity.soundLoaded = true;
                break;
            default:
                ((TimerListTask) this.task).timerList.soundLoaded = true;
        }
    }
}
