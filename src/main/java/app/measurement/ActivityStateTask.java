/*
 * Applies an activity resume or pause, stamped with the given time, to an ActivityTracker on the
 * measurement worker thread; kind 0 means resume and any other value means pause. A pause posts a
 * BackgroundCheck and keeps a reference to it in the tracker's backgroundCheck pair. A later
 * resume removes that pending check, clears the stored backgrounded flag and may restart
 * engagement timing. Both paths assert the worker thread and tracker initialization before
 * touching shared state.
 */
package app.measurement;

public final class ActivityStateTask implements Runnable {
    public final int kind;
    /**
     * Event time of the resume or pause: it is logged, it becomes the engagement start on resume,
     * and it is handed to the BackgroundCheck on pause.
     */
    public final long time;
    public final ActivityTracker tracker;

    public ActivityStateTask(ActivityTracker tracker, long time, int i) {
        this.kind = i;
        this.tracker = tracker;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                ActivityTracker tracker = this.tracker;
                long time = this.time;
                tracker.checkOnWorkerThread();
                tracker.checkInitialized();
                MeasurementHost measurementHost = (MeasurementHost) tracker.host;
                MeasurementConfig logger = measurementHost.logger;
                MeasurementHost.requireLogger(logger);
                logger.verbose.logWithArg(Long.valueOf(time), "Activity resumed, time");
                // The engagement timer restarts at the resume time when engagement tracking is on,
                // and otherwise only when the store still says the app was backgrounded; for
                // example, tracking off with backgrounded false leaves the timer untouched.
                boolean resetTimer = measurementHost.config.isEngagementTracking();
                if (!resetTimer) {
                    TimestampStore timestampStore = measurementHost.timestampStore;
                    MeasurementHost.requireInitialized(timestampStore);
                    resetTimer = timestampStore.backgrounded.get();
                }
                if (resetTimer) {
                    com.google.android.gms.internal.ads.k3_2 engagementTimer = tracker.engagementTimer;
                    ((ActivityTracker) engagementTimer.y).checkOnWorkerThread();
                    ((TimerAdapter) engagementTimer.x).cancel();
                    engagementTimer.v = time;
                    engagementTimer.w = time;
                }
                // A check still posted by an earlier pause is removed from the handler so it
                // cannot run after this resume; when first is null nothing is removed.
                common.RefPair backgroundCheck = tracker.backgroundCheck;
                ((ActivityTracker) backgroundCheck.second).checkOnWorkerThread();
                BackgroundCheck pendingCheck = (BackgroundCheck) backgroundCheck.first;
                if (pendingCheck != null) {
                    ((ActivityTracker) backgroundCheck.second).handler.removeCallbacks(pendingCheck);
                }
                TimestampStore store = ((MeasurementHost) ((ActivityTracker) backgroundCheck.second).host).timestampStore;
                MeasurementHost.requireInitialized(store);
                // Marking the app as foreground means a later resume with tracking off restarts
                // the timer only if the flag has been set to true again in between.
                store.backgrounded.set(false);
                session.SessionMonitor monitor = tracker.sessionMonitor;
                ((ActivityTracker) monitor.target).checkOnWorkerThread();
                // The session timeout is checked against the current wall-clock time, not the
                // event time, and only while the host is enabled; the getClass call just above
                // throws if the clock is null.
                if (((MeasurementHost) ((ActivityTracker) monitor.target).host).isEnabled()) {
                    ((MeasurementHost) ((ActivityTracker) monitor.target).host).clock.getClass();
                    monitor.checkSessionTimeout(System.currentTimeMillis(), false);
                    return;
                }
                return;
            }
            default: {
                ActivityTracker tracker = this.tracker;
                long time = this.time;
                tracker.checkOnWorkerThread();
                tracker.checkInitialized();
                MeasurementHost measurementHost = (MeasurementHost) tracker.host;
                MeasurementConfig logger = measurementHost.logger;
                MeasurementHost.requireLogger(logger);
                logger.verbose.logWithArg(Long.valueOf(time), "Activity paused, time");
                common.RefPair backgroundCheck = tracker.backgroundCheck;
                ((MeasurementHost) ((ActivityTracker) backgroundCheck.second).host).clock.getClass();
                // The BackgroundCheck gets both the wall-clock posting time and the pause time.
                long currentTimeMillis = System.currentTimeMillis();
                BackgroundCheck check = new BackgroundCheck(backgroundCheck, currentTimeMillis, time);
                // The check is saved in first before it is posted, so a resume arriving within the
                // 2000 ms delay can remove it; a newer pause replaces the saved reference.
                backgroundCheck.first = check;
                ((ActivityTracker) backgroundCheck.second).handler.postDelayed(check, 2000L);
                if (measurementHost.config.isEngagementTracking()) {
                    ((TimerAdapter) tracker.engagementTimer.x).cancel();
                    return;
                }
                return;
            }
        }
    }
}
