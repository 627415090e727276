/*
 * Runs ScheduledTasks from a shared queue on behalf of a SessionTracker, and caps how many such
 * workers run at once with the tracker's threadPermits semaphore. run acquires a permit and drains
 * the queue. When the queue is still empty after an idle wait of up to 30 seconds, it retires
 * through finish while holding threadLock. finish releases the permit, wakes waiters on threadLock
 * and clears the tracker's workerThread or networkThread slot, logging an error if this thread is
 * in neither. The finished flag makes finish idempotent, because run's finally block calls it
 * again after the idle exit.
 */
package app.measurement;

import android.os.Process;

import common.GamServices;

import java.util.concurrent.BlockingQueue;

public final class QueueWorkerThread extends Thread {
   /**
    * Guards finish so the permit is released and the tracker slot is cleared at most once per
    * thread.
    */
   public boolean finished = false;
   public final Object lock;
   public final BlockingQueue queue;
   public final SessionTracker owner;

   public QueueWorkerThread(SessionTracker owner, String name, BlockingQueue queue) {
      this.owner = owner;
      GamServices.checkNotNull(queue);
      this.lock = new Object();
      this.queue = queue;
      this.setName(name);
   }

   public final void finish() {
      // Holding threadLock makes the check of finished, the permit release and the slot update
      // atomic against other holders of that lock.
      synchronized(this.owner.threadLock) {
         if (!this.finished) {
            this.owner.threadPermits.release();
            this.owner.threadLock.notifyAll();
            if (this == this.owner.workerThread) {
               this.owner.workerThread = null;
            } else if (this == this.owner.networkThread) {
               this.owner.networkThread = null;
            } else {
               MeasurementConfig owner = ((MeasurementHost)this.owner.host).config;
               MeasurementHost.checkInitialized(owner);
               owner.error.log("Current scheduler thread is neither worker nor network");
            }

            this.finished = true;
         }

      }
   }

   public final void handleInterrupt(InterruptedException e) {
      MeasurementConfig owner = ((MeasurementHost)this.owner.host).config;
      MeasurementHost.checkInitialized(owner);
      String name = String.valueOf(this.getName());
      owner.warning.logException(e, name.concat(" was interrupted"));
   }

   @Override
   public final void run() {
      boolean acquired = false;

      // Retries until a permit is held; an interruption is logged and ignored rather than ending
      // the thread.
      while(!acquired) {
         try {
            this.owner.threadPermits.acquire();
            acquired = true;
         } catch (InterruptedException e) {
            this.handleInterrupt(e);
         }
      }

      int threadPriority;
      try {
         // Remembers the starting priority: tasks flagged keepsPriority run at it, and all others
         // run at 10, Android's background priority.
         threadPriority = Process.getThreadPriority(Process.myTid());

         while(true) {
            while(true) {
               ScheduledTask task = (ScheduledTask)this.queue.poll();
               if (task != null) {
                  int priority;
                  if (task.keepsPriority) {
                     priority = threadPriority;
                  } else {
                     priority = 10;
                  }

                  Process.setThreadPriority(priority);
                  task.run();
               } else {
                  // Idle: wait up to 30 seconds for new work before retiring the thread
                  synchronized(this.lock) {
                     // Rechecks under the lock so that a task added since the last poll does not
                     // cause a needless wait.
                     if (this.queue.peek() == null) {
                        SessionTracker tracker = this.owner;
                        tracker.getClass();

                        try {
                           this.lock.wait(30000L);
                        } catch (InterruptedException e) {
                           this.handleInterrupt(e);
                        }
                     }
                  }

                  // Final emptiness check under threadLock, so a task enqueued during the wait
                  // keeps the thread alive and polling resumes.
                  synchronized(this.owner.threadLock) {
                     if (this.queue.peek() == null) {
                        this.finish();
                        return;
                     }
                  }
               }
            }
         }
      } finally {
         // Covers exits by exception; after the idle return, finished turns this second call into
         // a no-op.
         this.finish();
      }
   }
}
