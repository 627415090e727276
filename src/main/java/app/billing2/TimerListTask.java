/*
 * Runnable that does one of three jobs on the timer list activity, chosen by mode. Mode 0 installs
 * a window-insets listener on the decor view, and mode 1 sets up audio. Any other mode refreshes
 * the adapter and re-posts itself on the UI handler every 500 ms. The audio setup reads the music
 * stream volume, stores a volume ratio, routes the hardware volume keys to music, and loads the
 * click and beep sounds into a new SoundPool whose ids are kept by name in soundIds.
 */
package app.billing2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.annotation.NonNull;

import androidx.core.view.ViewCompat;

import java.util.HashMap;

import listener.IndexedListener;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;

public final class TimerListTask implements Runnable {
  public final int mode;
  @NonNull
  public final TimerList timerList;

  public TimerListTask(@NonNull TimerList timerList, int mode) {
    super();
    this.mode = mode;
    this.timerList = timerList;
  }

  @Override
  public void run() {
    switch (mode) {
      case 0: {
        View decorView = timerList.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(decorView, new IndexedListener(22, this));
        break;
      }
      case 1: {
        int streamType = AudioManager.STREAM_MUSIC;
        timerList.audioManager = (AudioManager) timerList.getSystemService(Context.AUDIO_SERVICE);
        if (timerList.audioManager != null) {
          timerList.leftVolume = (float) timerList.audioManager.getStreamVolume(streamType);
          float maxVolume = (float) timerList.audioManager.getStreamMaxVolume(streamType);
          // Floored at 1 so the ratio never drops to zero: level 0 of max 15 gives 1/15 ≈ 0.067,
          // and level 7 gives ≈ 0.467.
          if (timerList.leftVolume < 1f) {
            timerList.leftVolume = 1f;
          }
          timerList.volume = timerList.leftVolume / maxVolume;
          // Set the volume buttons to control the music volume.
          timerList.setVolumeControlStream(AudioManager.STREAM_MUSIC);
          // Load the sounds into the SoundPool.
          int maxStreams = 10;
          int defaultQuality = 0;
          // Up to 10 sounds can play at once, on the music stream.
          timerList.soundPool = new SoundPool(
              maxStreams,
              AudioManager.STREAM_MUSIC,
              defaultQuality);
          timerList.soundPool.setOnLoadCompleteListener(new SoundLoadListener(1, this));
          timerList.soundIds = new HashMap<>();
          // A failed load is swallowed, and soundIds keeps whatever entries were added before the
          // failure.
          try {
            int soundId = timerList.soundPool.load(
                timerList.getApplicationContext(),
                R.raw.click1,
                1);
            timerList.soundIds.put("click", soundId);
            soundId = timerList.soundPool.load(
                timerList.getApplicationContext(),
                R.raw.beep,
                1);
            timerList.soundIds.put("beep", soundId);
          } catch (Exception e) {
          }
        }
        break;
      }
      default:
        final BaseAdapter timerListAdapter = timerList.timerAdapter;
        final Handler handler = timerList.uiHandler;
        // The loop stops for good once the adapter or handler is null at a run, since nothing
        // re-posts it then.
        if (timerListAdapter != null && handler != null) {
          timerListAdapter.notifyDataSetChanged();
          // Re-posts this same task, so the adapter redraws twice a second while the loop runs.
          handler.postDelayed(this, 500);
        }
        break;
    }
  }
}
