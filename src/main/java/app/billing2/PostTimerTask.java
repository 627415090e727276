/*
 * TimerTask that, each time its timer fires it, posts an IndexedTask(11, this) to Main's
 * mainHandler, so the work runs on that handler's thread.
 */
package app.billing2;

import app.measurement.IndexedTask;

import java.util.TimerTask;

import uk.co.galvator.timer.split.Main;

public final class PostTimerTask extends TimerTask {
    public final Main activity;


    @Override
    public final void run() {
        IndexedTask tickTask = new IndexedTask(11, this);
        activity.mainHandler.post(tickTask);
    }

    public PostTimerTask(Main activity) {
        super();
        this.activity = activity;
    }
}
