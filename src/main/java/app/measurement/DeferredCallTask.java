/*
 * Captures two event batches, a delay and a flag so that EventProcessor.dispatch can run later on
 * whichever thread executes this Runnable, always with null as the fifth argument.
 */
package app.measurement;

public final class DeferredCallTask implements Runnable {
   public final EventProcessor owner;
   public final EventBatch first;
   public final EventBatch second;
   public final long delay;
   public final boolean flag;

   public DeferredCallTask(EventProcessor owner, EventBatch first, EventBatch second, long delay, boolean flag) {
      this.owner = owner;
      this.first = first;
      this.second = second;
      this.delay = delay;
      this.flag = flag;
   }

   @Override
   public final void run() {
      this.owner.dispatch(this.first, this.second, this.delay, this.flag, null);
   }
}
