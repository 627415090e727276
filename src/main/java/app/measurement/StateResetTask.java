/*
 * Defers a state change on an EventProcessor to whichever thread runs it, choosing the change by
 * the integer mode given at construction.
 */
package app.measurement;

public final class StateResetTask implements Runnable {
   public final int mode;
   public final EventProcessor target;

   public StateResetTask(EventProcessor target, int mode) {
      this.mode = mode;
      this.target = target;
   }

   @Override
   public final void run() {
      int mode = this.mode;
      EventProcessor target = this.target;
      // Mode 0 promotes the pending state; any other mode clears it
      switch(mode) {
      case 0:
         // Copies the reference without clearing pendingState, so both fields then point to the
         // same object.
         target.activeState = target.pendingState;
         break;
      default:
         target.pendingState = null;
      }

   }
}
