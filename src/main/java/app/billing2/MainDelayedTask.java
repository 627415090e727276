/*
 * Runnable whose flag picks one of seven jobs on Main: delayed sound-pool release (0), the
 * repeating display tick (1), restoring the lap button (2), fading out the landscape lap flash
 * (3), a text-to-speech data check (4), installing a window-insets listener (5), and, for any
 * other flag, audio setup that builds the sound pool and loads its sounds. The tick reads the
 * timer at a single moment, writes both time texts, can trigger spoken intervals and target
 * countdown beeps, and reposts itself through uiHandler. Helper objects it creates are handed this
 * task; SoundLoadListener casts it back to reach Main.soundLoaded.
 */
package app.billing2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.speech.tts.TextToSpeech;
import android.view.View;

import app.measurement.IndexedTask;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;

import java.util.HashMap;

import listener.IndexedListener;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.Utils;

public final class MainDelayedTask implements Runnable {

    /**
     * Selects the job in run: 0 to 5 are separate cases, and every other value, negative ones
     * included, runs the audio setup.
     */
    public final int flag;
    public final Main activity;

    public MainDelayedTask(Main activity, int flag) {
        this.flag = flag;
        this.activity=activity;
    }

    @Override
    public final void run() {
        switch (this.flag) {
            case 0:
                try {
                    // Blocks whatever thread runs this case for 2 s before releasing the pool.
                    Thread.sleep(2000);
                    if (activity.soundPool != null) {
                        activity.soundPool.release();
                        activity.soundPool = null;
                    }
                } catch (InterruptedException e) {
                    // If the sleep is interrupted, the pool reference is dropped without calling
                    // release.
                    activity.soundPool = null;
                }
                break;
            case 1:
                // One timestamp, offset by UI_PENDING_TIME, is taken once and reused for every
                // timer read below, so the lap and total values describe the same instant.
                activity.eventTimeMillis = System.currentTimeMillis() + Main.UI_PENDING_TIME;
                long currentSplitTime = activity.timer.getCurrentLapTime(activity.eventTimeMillis);
                long currentAccumulatedTime = activity.timer.getTotalTime(activity.eventTimeMillis);
                String currentSplitTimeString = activity.timer.getCurrentLapTimeText(activity.eventTimeMillis);
                String currentAccumulatedTimeString =  activity.timer.getTotalTimeText(activity.eventTimeMillis);

                activity.updateLapTitle(activity.timer.getCurrentLapNumber(),
                        currentSplitTimeString, currentAccumulatedTimeString);

                // mainDisplaySessionMode swaps the two texts: when set, lapTimeText shows the
                // total and sessionTimeText the lap time; otherwise the reverse.
                if (activity.mainDisplaySessionMode) {
                    activity.lapTimeText.setText(Utils
                            .correctTimeForPrecision(currentAccumulatedTimeString,
                                    activity.displayPrecision));
                    activity.sessionTimeText
                            .setText(Utils.correctTimeForPrecision(currentSplitTimeString,
                                    activity.displayPrecision));
                } else {
                    activity.sessionTimeText
                            .setText(Utils.correctTimeForPrecision(currentAccumulatedTimeString,
                                    activity.displayPrecision));
                    activity.lapTimeText.setText(Utils
                            .correctTimeForPrecision(currentSplitTimeString,
                                    activity.displayPrecision));
                }
                // 3600000 ms is one hour; while hoursShown is false and the total is at or past
                // it, each tick calls refreshDisplays.
                if (!activity.hoursShown && currentAccumulatedTime >= 3600000) {
                    activity.refreshDisplays();
                }
                // runtimeSpeechEvent "2" announces the current lap time and "1" the total time;
                // any other value announces nothing.
                if (activity.speechIntervalReset) {
                    if ("2".equals(activity.runtimeSpeechEvent)) {
                        activity.announceInterval(currentSplitTime);
                    } else if ("1".equals(activity.runtimeSpeechEvent)) {
                        activity.announceInterval(activity.timer.getTotalTime(activity.eventTimeMillis));
                    }
                }
                // Reposts itself, so this tick repeats every tickDelayMillis ms for as long as
                // uiHandler is non-null.
                if (activity.uiHandler != null) activity.uiHandler.postDelayed(this,
                        activity.tickDelayMillis);
                // Countdown beeps need an active target time and a nonzero countdown count.
                if (activity.timer.getTargetTimeActive()) {
                    if (activity.timer.getTargetCountdown()!=0) {
                        // Beeps only when the target exceeds 3.5 s, the lap has run over 1 s and
                        // targetBeepPlayed is clear; setting it below blocks further beeps
                        // until it is cleared.
                        if (activity.timer.getTargetTime()>3500 && currentSplitTime>1000 && !activity.targetBeepPlayed) {
                            // offset is the ms left until the lap reaches the target time.
                            long offset = activity.timer.getTargetTime() - activity.timer.getCurrentLapTime(activity.eventTimeMillis);

                            // only announce when close to a whole second
                            long roundedTime = -1;
                            // Example: offset 3040 has remainder 40, under 61, giving
                            // (3040-40)/1000 = 3; offset 2950 has remainder 950, over 939, giving
                            // (2950+950)/1000 = 3 by integer division; offset 3500 matches neither
                            // and stays -1.
                            if (offset%1000<61) {
                                roundedTime =  (offset - (offset%1000))/1000;
                            } else if (offset%1000>939) {
                                roundedTime = (offset + (offset%1000))/1000;
                            }
                            // Only whole seconds from 0 up to the countdown count beep; with a
                            // count of 5, values 0 to 5 pass.
                            if (roundedTime != -1 && roundedTime>=0 && roundedTime<=activity.timer.getTargetCountdown()) {
                                activity.playCountdownBeep((int) roundedTime);
                                activity.targetBeepPlayed = true;
                                // After a beep at a nonzero second an IndexedTask(9, this) is
                                // posted 900 ms later; after the zero beep it is posted 2000 ms
                                // later.
                                long delayMs = roundedTime!=0 ? 900 :  2000;
                                activity.mainHandler.postDelayed(new IndexedTask(9, this), delayMs);
                            }
                        }
                    }
                }
                break;
            case 2:
                activity.lapButton.setBackgroundResource(R.drawable.button_lap_state);
                Resources nativeResources = activity.getResources();
                activity.lapButton.setImageDrawable(ResourcesCompat.getDrawable(nativeResources, R.drawable.ic_plus_white_36dp, null));
                break;
            case 3:
                // Fades the landscape lap flash to fully transparent over 700 ms, with
                // LapFlashFadeListener(11, this) receiving the animation callbacks.
                activity.landscapeLapFlashLayout.animate().setDuration(700).alpha(0.0f).setListener(new LapFlashFadeListener(11, this));
                break;
            case 4:
                // The non-short-circuit & reads both flags but gives the same result as &&; the
                // check-data activity is launched with request code 0 only when speech is
                // supported and the engine is not ready, and any failure to start it is swallowed.
                if (activity.speechSupported & !activity.ttsReady) {
                    try {
                        final Intent ttsIntent = new Intent();
                        ttsIntent.setAction(TextToSpeech.Engine.ACTION_CHECK_TTS_DATA);
                        activity.startActivityForResult(ttsIntent, 0);
                    } catch (Exception e) {
                        // ignore
                    }
                }
                break;
            case 5:
                View v = activity.getWindow().getDecorView();
                IndexedListener uiVisPrompt = new IndexedListener(21, this);
                // A view holds one insets listener, so this replaces any listener set on the decor
                // view before.
                ViewCompat.setOnApplyWindowInsetsListener(v, uiVisPrompt);
                break;
            default:
                // Nothing is built when the audio service is unavailable, leaving soundPool and
                // soundIds as they were.
                activity.audioManager = (AudioManager) activity
                        .getSystemService(Context.AUDIO_SERVICE);
                if (activity.audioManager != null) {
                    activity.soundVolumeLeft = activity.audioManager
                            .getStreamVolume(AudioManager.STREAM_MUSIC);
                    float maxVolume = activity.audioManager
                            .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    // The music stream level is raised to at least 1, and soundVolumeRight is that
                    // level over the maximum, e.g. level 7 of max 15 gives about 0.467, and level
                    // 0 becomes 1/15.
                    if (activity.soundVolumeLeft < 1) {
                        activity.soundVolumeLeft = 1;
                    }
                    activity.soundVolumeRight = activity.soundVolumeLeft
                            / maxVolume;
                    activity.setVolumeControlStream(AudioManager.STREAM_MUSIC);
                    // Up to 10 streams play at once on the music stream; the load listener sets
                    // soundLoaded on any finished sample, so the flag turns true after the first
                    // of the five loads, not after all of them.
                    activity.soundPool = new SoundPool(10,
                            AudioManager.STREAM_MUSIC, 0);
                    activity.soundPool
                            .setOnLoadCompleteListener(new SoundLoadListener(0, this));
                    activity.soundIds = new HashMap<>();
                    // soundIds maps names to pool sample ids; if one load throws, the names after
                    // it are not added, while earlier ones stay.
                    try {
                        activity.soundIds.put("click", activity.soundPool
                                .load(activity.getApplicationContext(),
                                        R.raw.click1, 1));
                        activity.soundIds.put("beep", activity.soundPool
                                .load(activity.getApplicationContext(), R.raw.beep, 1));
                        activity.soundIds.put("honk", activity.soundPool
                                .load(activity.getApplicationContext(), R.raw.honk,
                                        1));
                        activity.soundIds.put("gunshot", activity.soundPool.load(
                                activity.getApplicationContext(), R.raw.gun, 1));
                        activity.soundIds.put("airhorn", activity.soundPool
                                .load(activity.getApplicationContext(), R.raw.airhorn,
                                        1));
                    } catch (Exception e) {
                        // nothing more we can do here
                    }
                }
        }
    }
}
