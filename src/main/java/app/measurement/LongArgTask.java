/*
 * Defers a time-stamped call to a LifecycleComponent: kind 0 passes the time to a TimeReporter,
 * and any other kind has an IdleMonitor flush the host's time reporter at that time and then clear
 * its pending reference.
 */
package app.measurement;

public final class LongArgTask implements Runnable {
    public final int kind;
    public final long time;
    public final LifecycleComponent component;

    public LongArgTask(LifecycleComponent component, long time, int i) {
        this.kind = i;
        this.component = component;
        this.time = time;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((TimeReporter) this.component).report(this.time);
                return;
            default:
                IdleMonitor idleMonitor = (IdleMonitor) this.component;
                ((MeasurementHost) idleMonitor.host).getTimeReporter().flush(this.time);
                idleMonitor.pending = null;
                return;
        }
    }
}
