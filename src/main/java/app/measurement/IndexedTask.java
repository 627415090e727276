/*
 * Runs one of two main-thread jobs, chosen by kind. One is a countdown tick: it beeps, lowers the
 * number on screen and starts the timer at zero. The other clears the target-beep latch, and every
 * kind other than 11 is treated as that latch reset.
 */
package app.measurement;

import app.billing2.MainDelayedTask;
import app.billing2.PostTimerTask;

import uk.co.galvator.timer.split.Main;

/**
 * Main-thread jobs behind a kind: 11 is one tick of the start countdown (target a PostTimerTask),
 * which beeps for the number shown and, at zero, starts the timer; 9 clears the target-beep latch
 * (target a MainDelayedTask), so the next whole second before the target may beep again.
 */
public final class IndexedTask implements Runnable {
    public final int kind;
    public final Object target;

    public IndexedTask(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 11: {
                Main main = ((PostTimerTask) target).activity;
                // A tick that arrives after the countdown was cancelled does nothing.
                if (!main.countdownRunning) {
                    return;
                }
                // The beep is for the value still on screen, before the decrement, so a countdown
                // from 3 beeps for 3, 2, 1 and then 0 as the timer starts.
                main.playCountdownBeep(main.countdownValue);
                if (main.countdownValue <= 0) {
                    main.hideCountdown();
                    main.startTimer();
                } else {
                    // The tick only lowers the number and posts nothing, so the next tick has to
                    // be scheduled elsewhere.
                    main.countdownValue--;
                    main.startCountdownText.setText(main.countdownValue + "");
                }
                break;
            }
            default:
                ((MainDelayedTask) target).activity.targetBeepPlayed = false;
        }
    }
}
