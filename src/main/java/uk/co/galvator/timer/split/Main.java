/*
 * Runs the main screen of a lap stopwatch as an Android activity. One Timer at a time is restored
 * from SharedPreferences as Gson JSON under a key suffixed with activeTimerIndex, shown in two
 * large time texts and five lap lists fed by adapters, and written back in onPause. Start, stop,
 * resume, lap and reset go through startTimer, stopTimer, resumeTimer, recordLap and resetTimer;
 * each stamps a time, calls the matching Timer method, then updates buttons, lists, sounds and
 * speech. Ticking rests on runnableTimer, which showRunningState and resumeTimer post to uiHandler
 * and which stopTimer, resetTimer and onDestroy remove. Preference fields are read in onCreate and
 * kept current by onSharedPreferenceChanged, while speech, SoundPool, banner ads, billing and
 * consent are set up around the lifecycle.
 */
package uk.co.galvator.timer.split;

import preference.SeekBarListener;

import app.timer.adapter.LapDiffAdapter;
import app.timer.adapter.LapTimeAdapter;
import app.timer.adapter.PaceLapAdapter;
import app.timer.adapter.StatsAdapter;


import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.preference.PreferenceManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.widget.Toolbar;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;


import bridge.PlayServiceBridge;

import callbacks.ConsentSuccessCallback;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.material.tabs.TabLayout;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import completion.ReviewFlowListener;

import consent.ConsentComponent;
import consent.ConsentStatusReader;

import app.dialog.CountdownDialog;
import app.dialog.ResetConfirmDialog;
import app.dialog.SpeedDistanceDialog;
import app.dialog.SpeedUnitsDialog;
import app.dialog.TimePickerDialog;

import handlers.ConsentFailureListener;

import java.util.List;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import loader.ConsentLoader;

import app.billing2.KeyEventWrapper;
import app.billing2.LapFlashFadeListener;
import app.billing2.ListFocusListener;
import app.billing2.MainCheckedListener;
import app.billing2.MainClickListener;
import app.billing2.MainDelayedTask;
import app.billing2.MainDialogCallbacks;
import app.billing2.MainEventListener;
import app.billing2.MainTouchListener;
import app.billing2.SwipeGestureListener;
import app.billing2.TargetDialogCallbacks;

import app.state.SavedState;

import uk.co.galvator.timer.split.controller.SpeechUtils;
import uk.co.galvator.timer.split.controller.TimeUtils;
import uk.co.galvator.timer.split.controller.Timer;
import uk.co.galvator.timer.split.model.Lap;

import windowing.DeferredTask;

public class Main extends AppCompatActivity implements TextToSpeech.OnInitListener, SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Request code matched in onActivityResult for the voice-data check result; a pass creates the
     * TextToSpeech engine with this activity as its init listener, which leads to onInit.
     */
    public static final int MY_DATA_CHECK_CODE = 0;
    /**
     * 24 × 60 × 60 × 1000 = 86,400,000 ms, one day; resetTimer compares installAgeMillis against
     * it before asking ReviewManager for its flow.
     */
    static final long NUM24H_MILLIS = 86400000L;
    /**
     * Offset added to every System.currentTimeMillis() stamp, to the stop time in showStoppedState
     * and to the speech interval; at 0 each stamp is the plain current time and the interval is
     * used as stored.
     */
    public static final int UI_PENDING_TIME = 0;

    public FirebaseAnalytics analytics;
    /**
     * Suffix for the saved_timer_data_ and saved_timer_view_index_ keys and, plus one, for the
     * default title; index 2 reads saved_timer_data_2 and gets a title ending in 3.
     */
    public int activeTimerIndex = 0;
    /**
     * True only when the main_display preference is "1"; lapTimeText then shows the session total
     * and sessionTimeText the current lap, the reverse of the default layout.
     */
    public boolean mainDisplaySessionMode;
    public AdView adView;
    public LinearLayout adsWrapper;
    /**
     * Cleared when building the banner throws in loadBannerAd; every pause and resume of adView in
     * this class checks it first.
     */
    public boolean adsAvailable = true;
    /**
     * Time since first install, set once in onCreate; it stays 0 if the package lookup throws, and
     * then the one-day check in resetTimer never passes.
     */
    public long installAgeMillis = 0L;
    public SoundPool soundPool;
    public boolean soundLoaded = false;
    public float soundVolumeLeft;
    public float soundVolumeRight;
    public java.util.Timer countdownTimer;
    public boolean countdownRunning;
    public int countdownValue;
    public SharedPreferences prefs;
    public boolean reviewRequested = false;
    public TextView sessionTimeText;
    public TextView lapTimeText;
    public LinearLayout landscapeLapFlashLayout;
    public TextView landscapeLapFlashText;
    public TextView landscapeLapFlashNum;
    public TextView currentLapNumberText;
    public SeekBar scaleSeekBar;
    public FrameLayout startStopButtons;
    /**
     * Posts the one-off delayed MainDelayedTask runnables (speech check, audio setup, ad retry,
     * lap button and flash tasks); unlike uiHandler it is final and never set to null.
     */
    public final Handler mainHandler = new Handler();
    public ViewFlipper listFlipper;
    public ListView lapTimeList;
    public ListView lapCumulativeList;
    public ListView lapStatsList;
    public ListView lapTargetList;
    public ListView lapSpeedList;
    /**
     * Flipper child and main tab index restored per timer by loadTimerState; saveTimerState writes
     * the flipper's current child back under the same index.
     */
    public int savedViewIndex;
    public LinearLayout bottomBar;
    public View bottomBarDivider;
    public LapTimeAdapter lapListAdapter;
    public LapTimeAdapter lapCumulativeAdapter;
    public StatsAdapter lapStatsAdapter;
    public LapDiffAdapter lapTargetAdapter;
    public PaceLapAdapter speedAdapter;
    public TextView startCountdownText;
    public ImageButton startButton;
    public ImageButton stopButton;
    public ImageButton lapButton;
    public ImageButton resetButton;
    public TextView targetCountdownButton;
    public TextView targetTimeText;
    public Switch targetSwitch;
    public TextView currentLapNumText;
    public TextView speedDistanceText;
    public Switch speedSwitch;
    public TextToSpeech tts = null;
    public boolean ttsReady;
    public AudioManager audioManager;
    public GestureDetector gestureDetectorStart;
    public Animation slideInRightAnim;
    public Animation slideInLeftAnim;
    public Timer timer;
    /**
     * Carries only runnableTimer; onDestroy sets it to null, and each post or remove checks for
     * null so calls that arrive after teardown do nothing.
     */
    public Handler uiHandler = new Handler();
    /**
     * Instant the time texts are rendered for: now on start, stop and resume, and the stop time in
     * showStoppedState, so refreshDisplays shows a frozen value while the timer is stopped.
     */
    public long eventTimeMillis;
    /**
     * Set by the first onKeyDown and cleared by onKeyUp or after a lap taken while stopped, so a
     * held volume key acts once instead of on every key repeat.
     */
    public boolean keyHandled;
    // delay between display ticks
    public long tickDelayMillis;
    /**
     * 0 requests portrait and any other value landscape; only the value 1 makes updateLapTitle put
     * the lap number and time into the action bar.
     */
    public int orientationSetting = 0;
    /**
     * Precision preference string; "0", "1" and "2" have their own display heights and anything
     * else uses the thousandths heights. Every shown time passes through
     * Utils.correctTimeForPrecision with it.
     */
    public String displayPrecision = "1";
    public String speechPrecision = "1";
    public boolean lapOnStop = false;
    public boolean sideButtonsEnabled = false;
    public boolean hapticEnabled = true;
    public boolean confirmReset = false;
    public boolean speechEnabled = true;
    public String defaultSound = "click";
    public String startSound = "click";
    /**
     * Tab selected in the landscape lap flash when its ViewStub is first inflated; tab 0 shows
     * elapsed total time, any other the lap's own time.
     */
    public int lapFlashTab = 1;
    /**
     * Value read in onCreate; the stored count is then written back one higher, so it grows by one
     * per activity creation.
     */
    public int sessionCount = 1;
    /**
     * Text size offset in dip, kept in -30..38 by loadTimerState; the seek bar shows it shifted by
     * 30, so its progress runs 0..68.
     */
    public int textAdjust;
    /**
     * True once the total time text stops starting with "00:"; updateDisplayHeight then picks the
     * taller hours heights.
     */
    public boolean hoursShown;
    /**
     * Set false for runtime speech event "0" and true for "1" to "4" by updateRunningSpeechFlags;
     * other values leave it as it was.
     */
    public boolean speechIntervalReset = true;
    // Set when a target beep plays, so each whole second beeps once; IndexedTask 9 clears it.
    public boolean targetBeepPlayed;
    /**
     * True means the current interval boundary is already handled: announceInterval speaks only
     * when it flips false to true and clears it once past the 200 ms window. Lap, stop and reset
     * set it true so nothing is announced straight after them.
     */
    public boolean speechIntervalResetFlag = true;
    /**
     * Interval between spoken times in ms, 10,000 until onCreate replaces it from
     * runtime_speech_interval.
     */
    public long speechIntervalMillis = Long.parseLong("10000");
    /**
     * Preference string; announceInterval speaks only for "1" or "2", while
     * updateRunningSpeechFlags distinguishes "0" from "1" to "4".
     */
    public String runtimeSpeechEvent = "0";
    public TabLayout mainTabs;
    public TabLayout landscapeTabs;
    public ActionBar actionBar;
    /**
     * Null until onCreateOptionsMenu runs; enableResetButton and disableResetButton do nothing
     * while it is null.
     */
    public MenuItem shareMenuItem;
    public boolean speechSupported;
    /**
     * Sound name to SoundPool id; playCountdownBeep needs both "click" and "beep", and the start
     * and default sound preferences are looked up here by name, with a missing entry playing
     * nothing.
     */
    public Map soundIds = new HashMap<>();
    /**
     * Cleared by loadBannerAd in landscape; destroyAds tears down adView only while it is true.
     */
    public boolean adsEnabled = true;
    public View screenLockOverlay;
    public LinearLayout mainWrapper;
    public GestureDetector gestureDetectorLap;
    public ConsentStatusReader consentInformation;
    /**
     * Tick runnable posted to uiHandler after tickDelayMillis by showRunningState and resumeTimer,
     * and removed by stopTimer, resetTimer, onDestroy and startTimer before restarting.
     */
    public final MainDelayedTask runnableTimer = new MainDelayedTask(this, 1);
    public boolean tickScheduled;
    public final MainClickListener lockListener = new MainClickListener(this);
    public final ListFocusListener focusListener = new ListFocusListener(this, 1);
    /**
     * The touch listeners share one class and are told apart by the index passed with this
     * activity; indexes 5 and 10 are created as locals in onCreate.
     */
    public final MainTouchListener startStopTouchListener = new MainTouchListener(this, 0);
    public final MainTouchListener stopStopTouchListener = new MainTouchListener(this, 1);
    public final MainTouchListener lapTouchListener = new MainTouchListener(this, 2);
    public final MainTouchListener resetTouchListener = new MainTouchListener(this, 3);
    public final MainTouchListener targetTimeListener = new MainTouchListener(this, 4);
    public final MainTouchListener speedDistanceListener = new MainTouchListener(this, 6);
    public final MainTouchListener speedUnitsListener = new MainTouchListener(this, 7);
    public final MainTouchListener lapNumberListener = new MainTouchListener(this, 8);
    public final MainTouchListener targetCountdownListener = new MainTouchListener(this, 9);
    public final SeekBarListener seekBarListener = new SeekBarListener(1, this);
    public ResetConfirmDialog resetConfirmDialog;
    public SpeedUnitsDialog speedUnitsDialog;
    public TimePickerDialog targetTimeDialog;
    public CountdownDialog startCountdownDialog;
    public CountdownDialog targetCountdownDialog;
    public SpeedDistanceDialog speedDistanceDialog;
    public BillingClient billingClient;
    /**
     * Read in onResume to decide whether to rebuild and reconnect billingClient, and in onDestroy
     * to decide whether to end its connection.
     */
    public boolean purchasesReady;
    /**
     * Set when an activity result carries action "upgraded"; it stops loadBannerAd from loading
     * and stops screen unlock and focus from resuming the banner.
     */
    public boolean adsRemoved;
    public ProductDetails purchaseDetails;
    /**
     * Passed to BillingClient.setListener each time onResume builds a client.
     */
    public final TargetDialogCallbacks purchaseUpdateListener = new TargetDialogCallbacks(this);
    public final MainDialogCallbacks dialogCallbacks = new MainDialogCallbacks(this);

    /**
     * Writes the count as text with 0 meaning an empty label: 5 shows "5" and 0 shows "". Used for
     * the target countdown button and, after a reset, for the lap-number text.
     */
    public static void setCountdownText(TextView view, int countdown) {
        if (countdown != 0) {
            view.setText("" + countdown);
        } else {
            view.setText("");
        }
    }

    /**
     * Unlocks only when the overlay is not GONE and show is false: overlay hidden, mainWrapper
     * shown, banner resumed unless ads are removed or unavailable. Every other combination shows
     * the overlay, hides mainWrapper and pauses the banner, so a false call with the overlay
     * already gone also shows it.
     */
    public static void toggleScreenLock(Main main, boolean show) {
        if ((main.screenLockOverlay.getVisibility() != View.GONE) && !show) {
            main.screenLockOverlay.setVisibility(View.GONE);
            main.mainWrapper.setVisibility(View.VISIBLE);
            if (!main.adsRemoved && main.adsAvailable) {
                if (main.adView != null) {
                    main.adView.resume();
                }
            }
        } else {
            if (main.adsAvailable) {
                if (main.adView != null) {
                    main.adView.pause();
                }
            }
            main.screenLockOverlay.setVisibility(View.VISIBLE);
            main.mainWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * Queues a 200 ms pause with QUEUE_ADD; recordLap places it between "Lap N" and the time so
     * the two are heard apart. Nothing happens until speech is ready and enabled.
     */
    public final void playSilence() {
        if (ttsReady && speechEnabled && null != tts) {
            tts.playSilentUtterance(200, TextToSpeech.QUEUE_ADD, null);
        }
    }

    /**
     * Acts only while the timer is pending. refreshDisplays runs first so a changed precision
     * reaches the adapters before the first tick, and a queued runnableTimer is removed before
     * showRunningState posts it again, so ticks are never queued twice.
     */
    public final void startTimer() {
        if (timer.isPending()) {
            refreshDisplays();
            doHapticFeedback(startButton);
            if (uiHandler != null) {
                uiHandler.removeCallbacks(runnableTimer);
            }
            // The same stamp is kept in eventTimeMillis so the first render shows the exact start
            // instant.
            timer.doStart((eventTimeMillis = System.currentTimeMillis() + UI_PENDING_TIME));
            currentLapNumberText.setText("" + timer.getCurrentLapNumber());
            // A start_sound of "0" falls back to the default sound via playStartSound; any other
            // name plays from soundIds only when that name has an id and the pool has finished
            // loading.
            if (!startSound.equalsIgnoreCase("0")) {
                Integer soundIndex = (Integer) soundIds.get(startSound);
                if (soundIndex != null) {
                    if (null != soundPool && soundLoaded) {
                        soundPool.play(soundIndex, soundVolumeRight, soundVolumeRight, 1, 0, 1.0f);
                    }
                }
            } else {
                playStartSound();
            }
            lapListAdapter.notifyDataSetChanged();
            lapCumulativeAdapter.notifyDataSetChanged();
            lapTargetAdapter.notifyDataSetChanged();
            lapTargetAdapter.notifyDataSetChanged();
            speedAdapter.notifyDataSetChanged();
            showRunningState();
        }
    }

    /**
     * Acts only on a running timer. Ticks are removed before doStop so no tick renders past the
     * stop instant; showStoppedState then pins eventTimeMillis to the timer's stop time.
     */
    public final void stopTimer() {
        if (timer != null) {
            if (timer.isRunning()) {
                doHapticFeedback(stopButton);
                if (uiHandler != null) {
                    uiHandler.removeCallbacks(runnableTimer);
                }
                eventTimeMillis = System.currentTimeMillis() + UI_PENDING_TIME;
                timer.doStop(eventTimeMillis);
                playStartSound();
                showStoppedState();
                // on_stop "1" (the default) stays silent, "2" speaks the current lap time and "3"
                // the session total, both at eventTimeMillis with QUEUE_FLUSH; other values say
                // nothing.
                String onStopOpt = prefs.getString("on_stop", "1");
                if (!"1".equals(onStopOpt)) {
                    if ("2".equals(onStopOpt)) {
                        speak(0, "" + SpeechUtils.getTimeString(timer.getCurrentLapTime(eventTimeMillis), speechPrecision, this));
                    } else if ("3".equals(onStopOpt)) {
                        speak(0, "" + SpeechUtils.getTimeString(timer.getTotalTime(eventTimeMillis), speechPrecision, this));
                    }
                }
                // With lap_on_stop the now stopped timer closes its lap through recordLap's
                // stopped branch, which skips its own speech because lapOnStop is set; 999 is the
                // same lap cap recordLap uses.
                if (lapOnStop) {
                    if (timer.getCurrentLapNumber() < 999) {
                        recordLap();
                    }
                }
                updateLapTitle(timer.getCurrentLapNumber(), timer.getCurrentLapTimeText(eventTimeMillis), timer.getTotalTimeText(eventTimeMillis));
            }
        }
    }

    /**
     * Rebuilds every timer-bound view for activeTimerIndex from the saved JSON. It must run after
     * onCreate has bound the views and read displayPrecision, since the adapters and time texts
     * use both, and it replaces timer, so adapters built earlier would point at the old laps.
     */
    public final void loadTimerState() {
        String json = prefs.getString("saved_timer_data_" + activeTimerIndex, null);
        savedViewIndex = prefs.getInt("saved_timer_view_index_" + activeTimerIndex, 0);
        if (json != null) {
            try {
                Gson gson = new Gson();
                // A missing field or unparsable payload, or a session over the limit below, lands
                // in the catch and starts a fresh timer with the default title.
                Timer savedTimer = gson.fromJson(json, Timer.class);
                // 9999 hours
                if (savedTimer.getTotalTimeSession() > 35996400000L) {
                    // Throwing reuses the catch, so a timer over 35,996,400,000 ms (9,999 ×
                    // 3,600,000) is replaced exactly like an unreadable one.
                    throw new Exception("Max session reached of 9999.9 hours");
                }
                timer = savedTimer;
            } catch (Exception e) {
                timer = new Timer();
                timer.setTitle(getString(R.string.timer) + " " + (activeTimerIndex + 1));
            }
            SharedPreferences.Editor clearEditor = prefs.edit();
            clearEditor.remove("saved_timer_data_");
            clearEditor.apply();
        } else {
            timer = new Timer();
            timer.setTitle(getString(R.string.timer) + " " + (activeTimerIndex + 1));
        }
        // Flipper child and tab use the same index so the list and mainTabs stay in step;
        // requireNonNull throws if the stored index has no tab.
        listFlipper.setDisplayedChild(savedViewIndex);
        TabLayout.Tab selectedTab = mainTabs.getTabAt(savedViewIndex);
        Objects.requireNonNull(selectedTab);
        selectedTab.select();
        int savedAdjust = prefs.getInt("panel_text_adj", 0);
        // clamp the stored text size adjustment to the supported range
        if (savedAdjust < -30 || savedAdjust > 38) {
            // A stored 50 becomes 38 and -45 becomes -30; the clamped value is written back so the
            // next load reads it unchanged.
            savedAdjust = savedAdjust < -30 ? -30 : 38;
            SharedPreferences.Editor fixEditor = prefs.edit();
            fixEditor.putInt("panel_text_adj", savedAdjust);
            fixEditor.apply();
        }
        textAdjust = savedAdjust;

        // Adapters are built before updateSpeedUnits, updateSpeedDisplay and updateTargetColors,
        // which all write into them. The two LapTimeAdapters differ only by the mode argument: 1
        // for the lap list, 0 for the cumulative list.
        lapListAdapter = new LapTimeAdapter(this, timer.getLaps(), 1);
        lapListAdapter.setPrecision(displayPrecision);
        lapListAdapter.setTextSizeOffset(textAdjust);
        // Blocking descendant focus keeps row views from taking focus, so focusListener and the
        // flipper touch listener act on the list itself.
        lapTimeList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lapTimeList.setAdapter(lapListAdapter);
        lapCumulativeAdapter = new LapTimeAdapter(this, timer.getLaps(), 0);
        lapCumulativeAdapter.setPrecision(displayPrecision);
        lapCumulativeAdapter.setTextSizeOffset(textAdjust);
        lapCumulativeList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lapCumulativeList.setAdapter(lapCumulativeAdapter);
        lapStatsAdapter = new StatsAdapter(this, timer);
        lapStatsAdapter.precision = displayPrecision;
        lapStatsAdapter.textSizeOffset = textAdjust;
        lapStatsList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lapStatsList.setAdapter(lapStatsAdapter);
        lapTargetAdapter = new LapDiffAdapter(this, timer.getLaps());
        lapTargetAdapter.targetTime = timer.getTargetTime();
        lapTargetAdapter.textSizeOffset = textAdjust;
        lapTargetList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lapTargetList.setAdapter(lapTargetAdapter);
        speedAdapter = new PaceLapAdapter(this, timer.getLaps());
        speedAdapter.precision = displayPrecision;
        speedAdapter.textSizeOffset = textAdjust;
        lapSpeedList.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        lapSpeedList.setAdapter(speedAdapter);

        updateSpeedUnits();
        updateSpeedDisplay();

        lapTimeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getResources().getInteger(R.integer.small_text_base_size) + textAdjust);
        // Detaching the listener keeps setProgress from reporting this programmatic change to
        // seekBarListener; progress is textAdjust + 30, so -30 maps to 0 and 38 to 68.
        scaleSeekBar.setOnSeekBarChangeListener(null);
        scaleSeekBar.setProgress(textAdjust + 30);
        scaleSeekBar.setOnSeekBarChangeListener(seekBarListener);
        // A timer without a stored title is shown with the same default title a fresh timer gets.
        if (timer.getTitle() == null) {
            actionBar.setTitle(getString(R.string.timer) + " " + (activeTimerIndex + 1));
        } else {
            actionBar.setTitle(timer.getTitle());
        }

        // Target and speed controls take their values from the restored timer; the colour helpers
        // also write the active flags back into it.
        showTargetTime(timer.getTargetTime());
        setCountdownText(targetCountdownButton, timer.getTargetCountdown());
        targetSwitch.setChecked(timer.getTargetTimeActive());
        updateTargetColors(timer.getTargetTimeActive());
        speedSwitch.setChecked(timer.getSpeedActive());
        updateSpeedColors(timer.getSpeedActive());

        // Running timers start ticking again here; a stopped timer shows its frozen values, with
        // the lap button enabled only when hasCurrentLapTime holds at the stop time.
        if (timer.isRunning()) {
            showRunningState();
            resetButton.setEnabled(true);
        } else if (timer.isStopped()) {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(runnableTimer);
            }
            showStoppedState();
            long stopTimeMillis = timer.getStopTime();
            if (timer.hasCurrentLapTime(stopTimeMillis)) {
                lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_white_36dp, null));
                lapButton.setEnabled(true);
            } else {
                lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_grey600_36dp, null));
                lapButton.setEnabled(false);
            }
            resetButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_restore_white_36dp, null));
            resetButton.setEnabled(true);
            updateLapTextVisibility();
            updateLapTitle(timer.getCurrentLapNumber(), timer.getCurrentLapTimeText(stopTimeMillis), timer.getTotalTimeText(stopTimeMillis));
        }
        // A pending timer goes through resetTimer(true), which restores the idle controls without
        // sound or haptics.
        if (timer.isPending()) {
            resetTimer(true);
        } else {
            currentLapNumberText.setText("" + timer.getCurrentLapNumber());
            updateLapTextVisibility();
        }
        updateDisplayHeight();
        mainWrapper.setVisibility(View.VISIBLE);
    }

    /**
     * Posts the next tick and switches the controls to running: stop button shown, lap button
     * enabled and white, running icon on the lap number. startTimer removes any queued tick before
     * calling this.
     */
    public final void showRunningState() {
        if (uiHandler != null) {
            uiHandler.postDelayed(runnableTimer, tickDelayMillis);
        }
        enableResetButton();
        startButton.setVisibility(View.INVISIBLE);
        stopButton.setVisibility(View.VISIBLE);
        lapButton.setEnabled(true);
        lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_white_36dp, null));
        lapButton.setEnabled(true);
        currentLapNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lap_running, 0, 0, 0);
        currentLapNumberText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
        currentLapNumberText.setBackground(null);
        lapCumulativeList.setBackgroundResource(0);
        updateLapTextVisibility();
    }

    /**
     * Freezes the display at the stop instant and swaps the start button back in. The two time
     * texts swap roles with mainDisplaySessionMode, exactly as in refreshDisplays.
     */
    public final void showStoppedState() {
        eventTimeMillis = timer.getStopTime() + UI_PENDING_TIME;
        if (mainDisplaySessionMode) {
            lapTimeText.setText(Utils.correctTimeForPrecision(timer.getTotalTimeText(eventTimeMillis), displayPrecision));
            sessionTimeText.setText(Utils.correctTimeForPrecision(timer.getCurrentLapTimeText(eventTimeMillis), displayPrecision));
        } else {
            sessionTimeText.setText(Utils.correctTimeForPrecision(timer.getTotalTimeText(eventTimeMillis), displayPrecision));
            lapTimeText.setText(Utils.correctTimeForPrecision(timer.getCurrentLapTimeText(eventTimeMillis), displayPrecision));
        }
        currentLapNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lap_paused, 0, 0, 0);
        currentLapNumberText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
        currentLapNumberText.setBackground(null);
        updateLapTextVisibility();
        stopButton.setVisibility(View.INVISIBLE);
        // Both buttons sit in one FrameLayout; bringing the start button to the front puts it
        // above the stop button for drawing and touches.
        startStopButtons.bringChildToFront(startButton);
        startButton.setVisibility(View.VISIBLE);
        enableResetButton();
        // Marks the interval boundary as handled so the first tick after a resume cannot announce
        // at once.
        speechIntervalResetFlag = true;
    }

    /**
     * Hides the banner area and, only while adsEnabled, pauses and destroys adView and drops it;
     * errors from the ad view are swallowed. The start and target countdown, reset-confirm,
     * speed-units and target-time dialog fields are cleared after.
     */
    public final void destroyAds() {
        adsWrapper.setVisibility(View.GONE);
        if (adsEnabled) {
            try {
                if (adView != null) {
                    adView.pause();
                    adView.destroy();
                    adView = null;
                }
            } catch (Exception ignored) {
            }
        }
        startCountdownDialog = null;
        targetCountdownDialog = null;
        resetConfirmDialog = null;
        speedUnitsDialog = null;
        targetTimeDialog = null;
    }

    /**
     * Converts dip to pixels with the current display density and rounds: 24 dp at density 2.0
     * gives 48 px, 10 dp at 2.625 gives 26.25, rounded to 26.
     */
    public final int dpToPx(int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) dp, getResources().getDisplayMetrics()));
    }

    public final void loadBannerAd() {
        // In landscape the banner is skipped by clearing adsEnabled, which also keeps destroyAds
        // from touching adView.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            adsEnabled = false;
        }
        if (adsEnabled && !adsRemoved) {
            AdRequest adRequest = new AdRequest.Builder().build();
            try {
                adView = new AdView(getApplicationContext());
                adView.setAdUnitId(getString(R.string.admob_banner_id));
                Display display = getWindowManager().getDefaultDisplay();
                DisplayMetrics metrics = new DisplayMetrics();
                display.getMetrics(metrics);
                // The adaptive banner width is in dp: 1080 px at density 2.625 gives 411.4,
                // truncated to 411.
                float widthPixels = metrics.widthPixels;
                float density = metrics.density;
                int adWidthDp = (int) (widthPixels / density);
                AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp);
                adView.setAdSize(adSize);
                adView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                FrameLayout adsContainer = (FrameLayout) findViewById(R.id.adsWrapperInner);
                adsContainer.addView(adView);
                // The ad listener is attached before loadAd so the result of this request reaches
                // it.
                adView.setAdListener(new MainEventListener(this, 0));
                adView.loadAd(adRequest);
            } catch (Exception e) {
                adsAvailable = false;
                scheduleAdRetry();
            }
        }
    }

    /**
     * Logs a "v3_billing" event tagged with location "main", the given action, and the category as
     * label; nothing is logged before analytics is set in onCreate.
     */
    public final void logAnalyticsEvent(String action, String category) {
        if (analytics != null) {
            Bundle logBundle = new Bundle();
            logBundle.putString("location", "main");
            logBundle.putString("action", action);
            logBundle.putString("label", category);
            analytics.logEvent("v3_billing", logBundle);
        }
    }

    /**
     * Posts MainDelayedTask 5 on mainHandler after 10 ms; onResume and a failed loadBannerAd both
     * call it.
     */
    public final void scheduleAdRetry() {
        Runnable retryTask = new MainDelayedTask(this, 5);
        mainHandler.postDelayed(retryTask, 10L);
    }

    /**
     * Serialises the whole timer to JSON under the indexed key together with the flipper's current
     * child; loadTimerState reads both back. Exceptions and OutOfMemoryError are swallowed so
     * onPause always continues.
     */
    public final void saveTimerState() {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(timer);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("saved_timer_data_" + activeTimerIndex, json);
            editor.putInt("saved_timer_view_index_" + activeTimerIndex, listFlipper.getDisplayedChild());
            editor.apply();
        } catch (Exception | OutOfMemoryError ignored) {
        }
    }

    /**
     * Writes title, lap number and a bold time into the action bar, only when orientationSetting
     * is 1. The bold time is the session total in session mode and the current lap time otherwise.
     */
    public final void updateLapTitle(int lapNumber, String currentLapText, String totalText) {
        if (orientationSetting == 1) {
            String title = timer.getTitle();
            if (title == null) {
                title = getString(R.string.timer) + " " + (activeTimerIndex + 1);
            }
            if (mainDisplaySessionMode) {
                // Runs of eight non-breaking spaces keep Html.fromHtml from collapsing the gaps
                // between title, lap and time.
                actionBar.setTitle(Html.fromHtml(title + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.lap) + "&nbsp;" + lapNumber + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "<b>" + Utils.correctTimeForPrecision(totalText, displayPrecision) + "</b>"));
            } else {
                actionBar.setTitle(Html.fromHtml(title + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.lap) + "&nbsp;" + lapNumber + "&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;" + "<b>" + Utils.correctTimeForPrecision(currentLapText, displayPrecision) + "</b>"));
            }
        }
    }

    /**
     * setLanguage also applies the locale, so a true result leaves that locale selected.
     */
    public final boolean isLocaleSupported(Locale locale) {
        // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED count as unsupported; every other result
        // of setLanguage returns true.
        boolean supported = true;
        int langResult = tts.setLanguage(locale);
        if (langResult == TextToSpeech.LANG_MISSING_DATA || langResult == TextToSpeech.LANG_NOT_SUPPORTED) {
            supported = false;
        }
        return supported;
    }

    /**
     * Pushes the timer's distance and unit into speedAdapter, refreshes the speed and stats lists,
     * and labels the distance control.
     */
    public final void updateSpeedDisplay() {
        speedAdapter.distanceUnit = timer.getSpeedDistanceUnit();
        speedAdapter.referenceDistance = timer.getSpeedDistance();
        speedAdapter.notifyDataSetChanged();
        lapStatsAdapter.notifyDataSetChanged();
        // The distance is rounded to whole units and suffixed by unit code: 1 km, 2 mi, 3 ft, 4
        // NM, anything else m; 400.6 with unit 0 shows "401 m".
        speedDistanceText.setText(String.format(Locale.getDefault(), "%.0f", timer.getSpeedDistance()) + (timer.getSpeedDistanceUnit() == 1 ? " km" : (timer.getSpeedDistanceUnit() == 2 ? " mi" : (timer.getSpeedDistanceUnit() == 3 ? " ft" : (timer.getSpeedDistanceUnit() == 4 ? " NM" : " m")))));
    }

    /**
     * Stores the switch state in the timer so it is saved with it, greys or restores the distance
     * and unit labels, and turns the pace column in speedAdapter on or off.
     */
    public final void updateSpeedColors(boolean isChecked) {
        timer.setSpeedActive(isChecked);
        if (isChecked) {
            speedDistanceText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
            currentLapNumText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
            speedAdapter.paceEnabled = true;
        } else {
            speedDistanceText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDisabled, null));
            currentLapNumText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDisabled, null));
            speedAdapter.paceEnabled = false;
        }
        speedAdapter.notifyDataSetChanged();
        lapStatsAdapter.notifyDataSetChanged();
    }

    /**
     * Maps the timer's speed unit code to its label: 1 km/h, 2 mph, 3 ft/s, 4 kn, 5 and 7 min/km,
     * 6 and 8 min/mi, anything else m/s.
     */
    public final void updateSpeedUnits() {
        speedAdapter.unit = timer.getSpeedUnit();
        speedAdapter.notifyDataSetChanged();
        String unit = "m/s";
        if (timer.getSpeedUnit() == 1) {
            unit = "km/h";
        } else if (timer.getSpeedUnit() == 5) {
            unit = "min/km";
        } else if (timer.getSpeedUnit() == 6) {
            unit = "min/mi";
        } else if (timer.getSpeedUnit() == 7) {
            unit = "min/km";
        } else if (timer.getSpeedUnit() == 8) {
            unit = "min/mi";
        } else if (timer.getSpeedUnit() == 2) {
            unit = "mph";
        } else if (timer.getSpeedUnit() == 3) {
            unit = "ft/s";
        } else if (timer.getSpeedUnit() == 4) {
            unit = "kn";
        }
        currentLapNumText.setText(unit);
    }

    /**
     * Hours, minutes and seconds are zero-padded to two digits; tenths are not padded and sit in a
     * small span that Html.fromHtml renders smaller.
     */
    public final void showTargetTime(long targetTimeMillis) {
        int hours = (int) TimeUtils.getHoursTimeElement(targetTimeMillis);
        int minutes = (int) TimeUtils.getMinutesTimeElement(targetTimeMillis);
        int seconds = (int) TimeUtils.getSecondsTimeElement(targetTimeMillis);
        int tenths = (int) TimeUtils.getTenthsTimeElement(targetTimeMillis);
        String timeText = String.format(Locale.getDefault(), "%02d", hours) + ":" + String.format(Locale.getDefault(), "%02d", minutes) + ":" + String.format(Locale.getDefault(), "%02d", seconds) + ".<small>" + tenths + "</small>";
        targetTimeText.setText(Html.fromHtml(timeText));
    }

    /**
     * Stores the switch state in the timer so it is saved with it, then switches the countdown
     * button and target time between active and disabled colours and toggles the diff column in
     * lapTargetAdapter.
     */
    public final void updateTargetColors(boolean isChecked) {
        timer.setTargetTimeActive(isChecked);
        if (timer.getTargetTimeActive()) {
            targetCountdownButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_countdown_small, 0, 0, 0);
            targetCountdownButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
        } else {
            targetCountdownButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_countdown_small_disabled, 0, 0, 0);
            targetCountdownButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDisabled, null));
        }
        if (isChecked) {
            targetTimeText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
            lapTargetAdapter.showDiff = true;
        } else {
            targetTimeText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorTextDisabled, null));
            lapTargetAdapter.showDiff = false;
        }
        lapTargetAdapter.notifyDataSetChanged();
    }

    /**
     * Hides the share item and greys the reset button; a no-op before the menu exists, which is
     * why onCreateOptionsMenu re-enables for running or stopped timers.
     */
    public final void disableResetButton() {
        if (shareMenuItem != null && resetButton != null) {
            shareMenuItem.setVisible(false);
            resetButton.setEnabled(false);
            resetButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_restore_grey600_24dp, null));
        }
    }

    /**
     * Counterpart of disableResetButton with the same no-op before the menu exists.
     */
    public final void enableResetButton() {
        if (shareMenuItem != null && resetButton != null) {
            shareMenuItem.setVisible(true);
            resetButton.setEnabled(true);
            resetButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_restore_white_36dp, null));
        }
    }

    /**
     * Only portrait forces the lap number visible; in landscape its visibility is left unchanged.
     */
    public final void updateLapTextVisibility() {
        if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
            currentLapNumberText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pushes a changed precision into all adapters, then renders the time texts at
     * eventTimeMillis. The precision push runs only when lapListAdapter's value differs, so most
     * ticks skip the list refreshes.
     */
    public final void refreshDisplays() {
        if (!displayPrecision.equals(lapListAdapter.precision)) {
            lapListAdapter.setPrecision(displayPrecision);
            lapCumulativeAdapter.setPrecision(displayPrecision);
            lapStatsAdapter.precision = displayPrecision;
            speedAdapter.precision = displayPrecision;
            lapListAdapter.notifyDataSetChanged();
            lapCumulativeAdapter.notifyDataSetChanged();
            lapStatsAdapter.notifyDataSetChanged();
            lapTargetAdapter.notifyDataSetChanged();
            speedAdapter.notifyDataSetChanged();
        }
        // A pending timer shows zeros at the chosen precision and drops the hours layout.
        if (timer.isPending()) {
            sessionTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
            lapTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
            hoursShown = false;
        } else {
            if (mainDisplaySessionMode) {
                lapTimeText.setText(Utils.correctTimeForPrecision(timer.getTotalTimeText(eventTimeMillis), displayPrecision));
                sessionTimeText.setText(Utils.correctTimeForPrecision(timer.getCurrentLapTimeText(eventTimeMillis), displayPrecision));
            } else {
                sessionTimeText.setText(Utils.correctTimeForPrecision(timer.getTotalTimeText(eventTimeMillis), displayPrecision));
                lapTimeText.setText(Utils.correctTimeForPrecision(timer.getCurrentLapTimeText(eventTimeMillis), displayPrecision));
            }
            // "01:02:03.456" turns hoursShown on and "00:59:59.999" leaves it off;
            // updateDisplayHeight below applies the matching height.
            if (!timer.getTotalTimeText(eventTimeMillis).startsWith("00:")) {
                hoursShown = true;
            } else {
                hoursShown = false;
            }
        }
        updateDisplayHeight();
    }

    /**
     * Event "0" turns the interval reset off; "1" to "4" turn it on and mark the current boundary
     * handled so changing the setting does not trigger an announcement at once.
     */
    public final void updateRunningSpeechFlags() {
        if ("0".equals(runtimeSpeechEvent)) {
            speechIntervalReset = false;
        } else if ("1".equals(runtimeSpeechEvent) || "2".equals(runtimeSpeechEvent) || "3".equals(runtimeSpeechEvent) || "4".equals(runtimeSpeechEvent)) {
            speechIntervalReset = true;
            speechIntervalResetFlag = true;
        }
    }

    /**
     * Honours the haptic_feedback preference and a null view; exceptions from the view are
     * swallowed so feedback can never interrupt a timer action.
     */
    public final void doHapticFeedback(View view) {
        if (view != null) {
            if (hapticEnabled) {
                try {
                    view.performHapticFeedback(3, 2);
                } catch (Exception ignored) {
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Voice-data check: a pass creates the engine, anything else opens the platform's
        // voice-data installer, ignoring failure to start it.
        if (requestCode == MY_DATA_CHECK_CODE) {
            if (resultCode == TextToSpeech.Engine.CHECK_VOICE_DATA_PASS) {
                tts = new TextToSpeech(this, this);
            } else {
                try {
                    Intent installIntent = new Intent();
                    installIntent.setAction(TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                    startActivity(installIntent);
                } catch (Exception ignored) {
                }
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            String action = intent.getStringExtra("action");
            if (action.equals("changed_timers")) {
                List serialList = (List) intent.getSerializableExtra("changed_timers");
                if (serialList != null) {
                    // Copies indexes 0 to 19 of the returned list into the saved_timer_data_ keys;
                    // each serialise and write has its own try so one failed write does not skip
                    // the rest.
                    for (int i = 0; i < 20; i++) {
                        Timer timerObj = (Timer) serialList.get(i);
                        try {
                            Gson gson = new Gson();
                            String json = gson.toJson(timerObj);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("saved_timer_data_" + i, json);
                            editor.apply();
                        } catch (Exception | OutOfMemoryError ignored) {
                        }
                    }
                    if (uiHandler != null) {
                        uiHandler.removeCallbacks(runnableTimer);
                    }
                    // The active timer is taken from the list at active_index, but loadTimerState
                    // below replaces it with the copy just written to preferences.
                    activeTimerIndex = prefs.getInt("active_index", 0);
                    timer = (Timer) serialList.get(activeTimerIndex);
                }
                // Runs for every "changed_timers" result, so the screen reloads from preferences
                // even when no list came back.
                loadTimerState();
            } else if (action.equals("upgraded")) {
                // An "upgraded" result hides the banner for the rest of this activity and keeps
                // focus and unlock from resuming it.
                adsRemoved = true;
                if (adsAvailable && adView != null) {
                    adView.pause();
                }
                adsWrapper.setVisibility(View.GONE);
            }
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        SavedState savedState = new SavedState();
        SavedState savedStateForConsent = new SavedState(savedState);

        // The consent reader is marked loaded under its own lock before the deferred consent
        // request is handed to the loader's executor, so setup continues while it runs.
        ConsentStatusReader consentStatus = (ConsentStatusReader) ConsentComponent.from(this).statusProvider.get();
        consentInformation = consentStatus;
        ConsentSuccessCallback consentCallback = new ConsentSuccessCallback(20, this);
        ConsentFailureListener consentFailure = new ConsentFailureListener();
        synchronized (consentStatus.lock) {
            consentStatus.loaded = true;
        }
        ConsentLoader consentLoader = consentStatus.loader;
        consentLoader.executor.execute(new DeferredTask(consentLoader, this, savedStateForConsent, consentCallback, consentFailure, 3));

        // Opens the default preferences file directly; all keys in this class live there.
        prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
        try {
            // Install age feeds the one-day gate in resetTimer; a failed lookup leaves it at 0.
            PackageInfo pi = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
            long install = pi.firstInstallTime;
            long now = System.currentTimeMillis() + UI_PENDING_TIME;
            installAgeMillis = now - install;
        } catch (Exception ignored) {
        }
        analytics = FirebaseAnalytics.getInstance(this);
        // Applies the stored orientation before the views are bound; changing it later in the menu
        // lets the activity be recreated in the new orientation.
        orientationSetting = prefs.getInt("orientation", 0);
        if (orientationSetting == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        gestureDetectorStart = new GestureDetector(this, new SwipeGestureListener(this));
        gestureDetectorLap = new GestureDetector(this, new SwipeGestureListener(this, 1));
        adsWrapper = (LinearLayout) findViewById(R.id.adsWrapper);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.icon_menu_list);
            actionBar.setDisplayShowHomeEnabled(false);
        }
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        bottomBarDivider = findViewById(R.id.bottomBarDivider);
        startStopButtons = (FrameLayout) findViewById(R.id.stop_start_buttons);
        slideInRightAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideInLeftAnim = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        // One touch listener, index 5, is shared by the lap time text and all five lists.
        final MainTouchListener flipperTouchListener = new MainTouchListener(this, 5);
        listFlipper = (ViewFlipper) findViewById(R.id.list_flipper);
        mainTabs = (TabLayout) findViewById(R.id.tabs);
        KeyEventWrapper mainTabChangeListener = new KeyEventWrapper(this, 0);
        mainTabs.addOnTabSelectedListener(mainTabChangeListener);
        startButton = (ImageButton) findViewById(R.id.start_button);
        startButton.setOnTouchListener(startStopTouchListener);
        startButton.setHapticFeedbackEnabled(true);
        startCountdownText = (TextView) findViewById(R.id.start_button_countdown);
        stopButton = (ImageButton) findViewById(R.id.stop_button);
        stopButton.setOnTouchListener(stopStopTouchListener);
        stopButton.setSoundEffectsEnabled(true);
        stopButton.setVisibility(View.INVISIBLE);
        lapButton = (ImageButton) findViewById(R.id.lap_button);
        lapButton.setHapticFeedbackEnabled(true);
        lapButton.setOnTouchListener(lapTouchListener);
        lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_grey600_36dp, null));
        lapButton.setEnabled(false);
        resetButton = (ImageButton) findViewById(R.id.reset_button);
        resetButton.setHapticFeedbackEnabled(true);
        resetButton.setOnTouchListener(resetTouchListener);
        resetButton.setEnabled(false);
        resetButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_restore_grey600_24dp, null));
        targetCountdownButton = (TextView) findViewById(R.id.target_countown_button);
        targetCountdownButton.setOnTouchListener(targetCountdownListener);
        targetTimeText = (TextView) findViewById(R.id.target_time);
        targetTimeText.setOnTouchListener(targetTimeListener);
        View lockButton = findViewById(R.id.lock_screen_button);
        lockButton.setOnClickListener(lockListener);
        targetSwitch = (Switch) findViewById(R.id.target_switch);
        targetSwitch.setOnCheckedChangeListener(new MainCheckedListener(this, 0));
        speedDistanceText = (TextView) findViewById(R.id.speed_distance);
        speedDistanceText.setOnTouchListener(speedDistanceListener);
        currentLapNumText = (TextView) findViewById(R.id.speed_units);
        currentLapNumText.setOnTouchListener(speedUnitsListener);
        speedSwitch = (Switch) findViewById(R.id.speed_switch);
        speedSwitch.setOnCheckedChangeListener(new MainCheckedListener(this, 1));
        sessionTimeText = (TextView) findViewById(R.id.session_time_display);
        sessionTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
        lapTimeText = (TextView) findViewById(R.id.lap_time_display);
        lapTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
        lapTimeText.setSingleLine(true);
        lapTimeText.setOnTouchListener(flipperTouchListener);
        currentLapNumberText = (TextView) findViewById(R.id.current_lap_num);
        currentLapNumberText.setSingleLine(true);
        currentLapNumberText.setOnTouchListener(lapNumberListener);
        scaleSeekBar = (SeekBar) findViewById(R.id.scale_seek_bar);
        lapTimeList = (ListView) findViewById(R.id.lap_time_list);
        lapTimeList.setOnTouchListener(flipperTouchListener);
        lapTimeList.setOnFocusChangeListener(focusListener);
        lapTimeList.setCacheColorHint(0);
        lapTimeList.setClickable(false);
        lapTimeList.setLongClickable(false);
        lapCumulativeList = (ListView) findViewById(R.id.lap_cumulative_list);
        lapCumulativeList.setOnTouchListener(flipperTouchListener);
        lapCumulativeList.setOnFocusChangeListener(focusListener);
        lapCumulativeList.setCacheColorHint(0);
        lapCumulativeList.setClickable(false);
        lapCumulativeList.setLongClickable(false);
        lapStatsList = (ListView) findViewById(R.id.lap_stats_list);
        lapStatsList.setOnTouchListener(flipperTouchListener);
        lapStatsList.setOnFocusChangeListener(focusListener);
        lapStatsList.setCacheColorHint(0);
        lapStatsList.setClickable(false);
        lapStatsList.setLongClickable(false);
        lapTargetList = (ListView) findViewById(R.id.lap_target_list);
        lapTargetList.setOnTouchListener(flipperTouchListener);
        lapTargetList.setOnFocusChangeListener(focusListener);
        lapTargetList.setCacheColorHint(0);
        lapTargetList.setClickable(false);
        lapTargetList.setLongClickable(false);
        lapSpeedList = (ListView) findViewById(R.id.lap_speed_list);
        lapSpeedList.setOnTouchListener(flipperTouchListener);
        lapSpeedList.setOnFocusChangeListener(focusListener);
        lapSpeedList.setCacheColorHint(0);
        lapSpeedList.setClickable(false);
        lapSpeedList.setLongClickable(false);
        // In landscape only the session time stays, centred with weight 0.75; the lists, tabs,
        // lap-number row and bottom bar are hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            sessionTimeText.setGravity(Gravity.CENTER);
            lapTimeText.setVisibility(View.GONE);
            listFlipper.setVisibility(View.GONE);
            mainTabs.setVisibility(View.GONE);
            View lapNumberRow = findViewById(R.id.lap_number_row);
            lapNumberRow.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            bottomBarDivider.setVisibility(View.GONE);
            View divider = findViewById(R.id.list_flipper_divider);
            divider.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 0.75F);
            sessionTimeText.setLayoutParams(layoutParams);
        }
        MainTouchListener screenlockTouchListener = new MainTouchListener(this, 10);
        screenLockOverlay = findViewById(R.id.screenlock);
        screenLockOverlay.setOnTouchListener(screenlockTouchListener);
        mainWrapper = (LinearLayout) findViewById(R.id.main_wrapper);
        // The speech availability check is posted 50 ms later and only when the speech resource
        // flag is set; without it speechEnabled keeps its default.
        speechSupported = getResources().getBoolean(R.bool.speech);
        if (speechSupported) {
            Runnable ttsCheckTask = new MainDelayedTask(this, 4);
            mainHandler.postDelayed(ttsCheckTask, 50L);
        }
        // The listener is registered before the preferences are read, so edits from this point
        // reach onSharedPreferenceChanged.
        prefs.registerOnSharedPreferenceChangeListener(this);
        activeTimerIndex = prefs.getInt("active_index", 0);
        lapOnStop = prefs.getBoolean("lap_on_stop", false);
        lapFlashTab = prefs.getInt("lap_flash_tab", 1);
        // The default "main_display" is not "1", so session mode is off unless the preference says
        // otherwise.
        String mainDisplayPref = prefs.getString("main_display", "main_display");
        mainDisplaySessionMode = mainDisplayPref.equals("1");
        sideButtonsEnabled = prefs.getBoolean("side_buttons", false);
        hapticEnabled = prefs.getBoolean("haptic_feedback", true);
        confirmReset = prefs.getBoolean("confirm_reset", false);
        displayPrecision = prefs.getString("display_precision", "1");
        speechPrecision = prefs.getString("speech_precision", "1");
        defaultSound = prefs.getString("default_sound", "click");
        // start_sound defaults to "0" here, so startTimer falls back to the default sound.
        startSound = prefs.getString("start_sound", "0");
        if (speechSupported) {
            speechEnabled = prefs.getBoolean("speech_enabled", true);
        }
        runtimeSpeechEvent = prefs.getString("runtime_speech_event", "0");
        // The interval is stored as a string preference; "10000" gives 10 s between announcements.
        speechIntervalMillis = Long.parseLong(prefs.getString("runtime_speech_interval", "10000"));
        sessionCount = prefs.getInt("session_count", 1);
        SharedPreferences.Editor sessionEditor = prefs.edit();
        sessionEditor.putInt("session_count", sessionCount + 1);
        sessionEditor.apply();
        // Runs last so every view, precision and flag it uses is already set.
        loadTimerState();
        // The banner is loaded here only if consent is already obtained at creation.
        if (consentInformation.isConsentObtained()) {
            loadBannerAd();
        }
    }

    /**
     * Inflates the menu, captures the share item for the reset helpers and shows the orientation
     * icon for the other orientation.
     */
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        shareMenuItem = menu.findItem(R.id.action_share);
        MenuItem orientationItem = menu.findItem(R.id.action_orientation);
        if (orientationSetting == 1) {
            orientationItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_menu_rotate_portrait, null));
        } else {
            orientationItem.setIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.icon_menu_rotate_landscape, null));
        }
        // The reset helpers were no-ops before this point, so a restored running or stopped timer
        // gets its reset button and share item enabled here.
        if (timer != null && (timer.isStopped() || timer.isRunning())) {
            enableResetButton();
        }
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Stops and shuts down speech, removes the tick and drops uiHandler so late posts are ignored,
     * ends billing if connected, unregisters the preference listener, then runs MainDelayedTask 0
     * on a new thread.
     */
    @Override
    public final void onDestroy() {
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
            ttsReady = false;
            tts.shutdown();
            tts = null;
        }
        if (uiHandler != null) {
            uiHandler.removeCallbacks(runnableTimer);
            uiHandler = null;
        }
        if (purchasesReady && billingClient != null) {
            billingClient.endConnection();
        }
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        Thread cleanupThread = new Thread(new MainDelayedTask(this, 0));
        cleanupThread.start();
        super.onDestroy();
    }

    @Override
    public final void onInit(int status) {
        // Tries the default locale, then UK, US and plain English; since setLanguage applies each
        // locale it tries, the first supported one stays selected. With none supported ttsReady
        // stays false and speak stays silent.
        if (status == TextToSpeech.SUCCESS) {
            try {
                if (isLocaleSupported(Locale.getDefault())) {
                    ttsReady = true;
                } else if (isLocaleSupported(Locale.UK)) {
                    ttsReady = true;
                } else if (isLocaleSupported(Locale.US)) {
                    ttsReady = true;
                } else if (isLocaleSupported(Locale.ENGLISH)) {
                    ttsReady = true;
                }
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Only the first key-down before a key-up is acted on; repeats skip straight to the
        // consumption check below.
        if (!keyHandled) {
            keyHandled = true;
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                if (sideButtonsEnabled) {
                    // Volume up stops a running timer, starts a pending one and resumes any other.
                    if (timer.isRunning()) {
                        stopTimer();
                    } else if (timer.isPending()) {
                        startTimer();
                    } else {
                        resumeTimer();
                    }
                    return true;
                }
                // With side buttons off the key is not consumed, so the system changes the volume
                // as usual.
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                if (sideButtonsEnabled) {
                    // Volume down takes a lap only while the lap button is enabled, but the key is
                    // consumed either way.
                    if (lapButton.isEnabled()) {
                        recordLap();
                    }
                    return true;
                }
                return false;
            } else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
                return false;
            }
        }
        // Repeated volume key-downs are consumed whatever sideButtonsEnabled is.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Re-arms onKeyDown for the next press.
        keyHandled = false;
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            // The timer list is started for result with request code 1 and answers through
            // onActivityResult.
            startActivityForResult(new Intent(this, TimerList.class), 1);
            overridePendingTransition(R.anim.slide_in_left_activity, R.anim.fade_out);
            return true;
        } else if (itemId == R.id.action_orientation) {
            // Flips between 0 and 1, stores it, and requests the matching orientation.
            if (orientationSetting == 0) {
                orientationSetting = 1;
            } else {
                orientationSetting = 0;
            }
            SharedPreferences.Editor orientEditor = prefs.edit();
            orientEditor.putInt("orientation", orientationSetting);
            orientEditor.apply();
            if (orientationSetting == 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            return true;
        } else if (itemId == R.id.action_settings) {
            Intent settingsIntent = new Intent(this, SettingsActivity.class);
            startActivityForResult(settingsIntent, 2);
            overridePendingTransition(R.anim.slide_in_right_activity, R.anim.fade_out);
            return true;
        } else if (itemId == R.id.action_share) {
            long eventTimeNow;
            // Shared text uses the stop time, or the current time while running.
            eventTimeNow = timer.getStopTime();
            if (timer.isRunning()) {
                eventTimeNow = System.currentTimeMillis();
            }
            StringBuffer buffer = new StringBuffer();
            buffer.append(Utils.correctTimeForPrecision(timer.getTotalTimeText(eventTimeNow), displayPrecision));
            buffer.append("\n");
            buffer.append(Utils.correctTimeForPrecision(timer.getCurrentLapTimeText(eventTimeNow), displayPrecision));
            buffer.append("\n---------------------------------\n");
            // Laps are numbered down from the list size and only complete ones are written; the
            // counter drops for every entry, so if the first entry is incomplete in a list of
            // three, the output starts at "2:".
            int lapCounter = timer.getLaps().size();
            if (lapCounter > 1) {
                for (Lap lap : timer.getLaps()) {
                    if (lap.isComplete()) {
                        buffer.append("");
                        buffer.append(lapCounter);
                        buffer.append(":  ");
                        buffer.append(Utils.correctTimeForPrecision(lap.getElapsedTotalTimeText(), displayPrecision));
                        buffer.append("   ");
                        buffer.append(Utils.correctTimeForPrecision(lap.getFinalTimeText(), displayPrecision));
                        buffer.append("\n");
                    }
                    lapCounter--;
                }
            }
            buffer.append("\nhttp://play.google.com/store/apps/details?id=com.example.splittimer\n");
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(Intent.EXTRA_TEXT, buffer.toString());
            // Failure to open the chooser is ignored.
            try {
                startActivity(Intent.createChooser(shareIntent, ""));
            } catch (Exception ignored) {
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        // Saves the timer before anything else, then pauses the banner and cuts off speech.
        saveTimerState();
        if (adsAvailable && adView != null) {
            adView.pause();
        }
        if (tts != null) {
            if (tts.isSpeaking()) {
                tts.stop();
            }
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A new billing client is built and connected whenever there is none, it is not ready, or
        // purchases are not marked ready.
        if (billingClient == null || !billingClient.isReady() || !purchasesReady) {
            if (purchaseUpdateListener == null) {
                throw new IllegalArgumentException(
                        "Please provide a valid listener for purchases updates.");
            }
            if (purchaseUpdateListener == null) {
                billingClient = BillingClient.newBuilder(this).enablePendingPurchases().build();
            } else {
                billingClient = BillingClient.newBuilder(this).setListener(purchaseUpdateListener).enablePendingPurchases().build();
            }
            PlayServiceBridge connectionListener = new PlayServiceBridge(this, null, 27);
            billingClient.startConnection(connectionListener);
        }
        // Sound pool setup is posted 100 ms later while no pool exists.
        if (soundPool == null) {
            Runnable audioInitTask = new MainDelayedTask(this, 6);
            mainHandler.postDelayed(audioInitTask, 100L);
        }
        View decorView = getWindow().getDecorView();
        WindowInsetsControllerCompat insetsController = ViewCompat.getWindowInsetsController(decorView);
        if (insetsController != null) {
            // Hides the status bar and lets a swipe show it for a moment.
            insetsController.hide(WindowInsetsCompat.Type.statusBars());
            insetsController.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        }
        // The ad retry task is posted on every resume.
        scheduleAdRetry();
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPrefs, String key) {
        // Each key updates its cached field as onCreate does; display_precision also re-renders,
        // and the speech keys recompute the interval flags. on_lap and on_stop need no branch
        // because they are read from preferences on each use.
        if (key.equals("display_precision")) {
            displayPrecision = sharedPrefs.getString("display_precision", "1");
            refreshDisplays();
        } else if (key.equals("speech_precision")) {
            speechPrecision = sharedPrefs.getString("speech_precision", "1");
        } else if (key.equals("lap_on_stop")) {
            lapOnStop = sharedPrefs.getBoolean("lap_on_stop", false);
        } else if (key.equals("main_display")) {
            String display = sharedPrefs.getString("main_display", "main_display");
            mainDisplaySessionMode = display.equals("1");
        } else if (key.equals("default_sound")) {
            defaultSound = sharedPrefs.getString("default_sound", "click");
        } else if (key.equals("start_sound")) {
            startSound = sharedPrefs.getString("start_sound", "0");
        } else if (key.equals("haptic_feedback")) {
            hapticEnabled = sharedPrefs.getBoolean("haptic_feedback", true);
        } else if (key.equals("confirm_reset")) {
            confirmReset = sharedPrefs.getBoolean("confirm_reset", false);
        } else if (key.equals("speech_enabled")) {
            if (speechSupported) {
                speechEnabled = sharedPrefs.getBoolean("speech_enabled", true);
            }
        } else if (key.equals("runtime_speech_event")) {
            runtimeSpeechEvent = sharedPrefs.getString("runtime_speech_event", "0");
            updateRunningSpeechFlags();
        } else if (key.equals("runtime_speech_interval")) {
            speechIntervalMillis = Long.valueOf(sharedPrefs.getString("runtime_speech_interval", "10000"));
            updateRunningSpeechFlags();
        } else if (key.equals("side_buttons")) {
            sideButtonsEnabled = sharedPrefs.getBoolean("side_buttons", false);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The banner resumes on window focus unless ads are removed or unavailable.
        if (hasFocus && adView != null && !adsRemoved && adsAvailable && adView != null) {
            adView.resume();
        }
    }

    public final void updateDisplayHeight() {
        // Only portrait sets the session text height: precision "0", "1", "2" or other picks the
        // seconds, tenths, hundredths or thousandths height, each with an hours variant.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            if ("0".equals(displayPrecision)) {
                if (hoursShown) {
                    sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_hours_seconds));
                } else {
                    sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_seconds));
                }
            } else if ("1".equals(displayPrecision)) {
                if (hoursShown) {
                    sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_hours_tens));
                } else {
                    sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_tens));
                }
            } else if ("2".equals(displayPrecision)) {
                if (hoursShown) {
                    sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_hours_hunds));
                } else {
                    sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_hunds));
                }
            } else if (hoursShown) {
                sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_hours_thous));
            } else {
                sessionTimeText.getLayoutParams().height = dpToPx(getResources().getInteger(R.integer.display_text_height_thous));
            }
        }
        // The display ticks every 61 ms in both orientations.
        tickDelayMillis = 61L;
    }

    /**
     * Cancels the countdown Timer, which leaves it unusable, so a later countdown needs a new one;
     * the start button comes back and count and flag are cleared.
     */
    public final void hideCountdown() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        startButton.setVisibility(View.VISIBLE);
        startCountdownText.setVisibility(View.GONE);
        startCountdownText.setText("");
        countdownRunning = false;
        countdownValue = 0;
    }

    /**
     * Plays the default_sound entry, not the start sound; "0", an unknown name or an unloaded pool
     * play nothing, and errors are swallowed.
     */
    public final void playStartSound() {
        try {
            if (!defaultSound.equalsIgnoreCase("0")) {
                Integer soundIndex = (Integer) soundIds.get(defaultSound);
                if (soundIndex != null) {
                    if (null != soundPool && soundLoaded) {
                        soundPool.play(soundIndex, soundVolumeRight, soundVolumeRight, 1, 0, 1.0f);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Acts only on a stopped timer: continues it at now, posts the next tick and switches controls
     * to running with the stop button brought to the front. Unlike startTimer it does not remove a
     * queued tick first.
     */
    public final void resumeTimer() {
        if (timer.isStopped()) {
            eventTimeMillis = System.currentTimeMillis() + UI_PENDING_TIME;
            timer.doContinue(eventTimeMillis);
            playStartSound();
            if (uiHandler != null) {
                uiHandler.postDelayed(runnableTimer, tickDelayMillis);
            }
            doHapticFeedback(startButton);
            currentLapNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_lap_running, 0, 0, 0);
            currentLapNumberText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorText, null));
            currentLapNumberText.setBackground(null);
            updateLapTextVisibility();
            stopButton.setVisibility(View.VISIBLE);
            lapButton.setEnabled(true);
            lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_white_36dp, null));
            lapButton.setEnabled(true);
            startButton.setVisibility(View.INVISIBLE);
            startStopButtons.bringChildToFront(stopButton);
            stopButton.setVisibility(View.VISIBLE);
            enableResetButton();
        }
    }

    /**
     * Needs both "click" and "beep" loaded; the haptic pulse fires only for sounds that reach the
     * end, not for the early returns.
     */
    public final void playCountdownBeep(int secondsLeft) {
        Integer clickBeep = (Integer) soundIds.get("click");
        Integer gunshotBeep = (Integer) soundIds.get("beep");
        if (gunshotBeep != null && clickBeep != null) {
            if (null != soundPool && soundLoaded) {
                // At zero the beep is skipped while a countdown runs and a start sound is set,
                // since startTimer then plays that sound; otherwise the beep loops 30 extra times
                // at double rate.
                if (secondsLeft == 0) {
                    if (countdownRunning && !startSound.equals("0")) {
                        return;
                    }
                    soundPool.play(gunshotBeep, soundVolumeRight, soundVolumeRight, 1, 30, 2.0f);
                } else {
                    // between the tens only a click is played
                    if (secondsLeft > 10 && secondsLeft % 10 != 0) {
                        soundPool.play(clickBeep, soundVolumeRight, soundVolumeRight, 1, 0, 1.0f);
                        return;
                    }
                    // Three and below are spoken, or beeped at 1.5× rate without speech; larger
                    // counts are spoken or clicked.
                    if (secondsLeft <= 3) {
                        if (ttsReady & speechEnabled & (null != tts)) {
                            speak(0, "" + secondsLeft);
                        } else {
                            soundPool.play(gunshotBeep, soundVolumeRight, soundVolumeRight, 1, 0, 1.5f);
                        }
                    } else if (ttsReady & speechEnabled & (null != tts)) {
                        speak(0, "" + secondsLeft);
                    } else {
                        soundPool.play(clickBeep, soundVolumeRight, soundVolumeRight, 1, 0, 1.0f);
                    }
                }
                doHapticFeedback(startButton);
            }
        }
    }

    public final void announceInterval(long elapsedMillis) {
        // Elapsed time is cut to whole seconds, so with a 10,000 ms interval only multiples of 10
        // s fall inside the 200 ms window: 20,345 ms trims to 20,000, giving 0 and an announcement
        // if the flag was clear.
        long interval = speechIntervalMillis + UI_PENDING_TIME;
        long trim = elapsedMillis - (elapsedMillis % 1000);
        boolean announced = speechIntervalResetFlag;
        if (!announced && trim % interval <= 200L) {
            speechIntervalResetFlag = true;
            // The flag flips for every event value, but only events "1" and "2" speak; a later
            // trim such as 21,000 leaves 1,000 over the window and clears the flag for the next
            // boundary.
            if ("1".equals(runtimeSpeechEvent) || "2".equals(runtimeSpeechEvent)) {
                speak(1, "" + SpeechUtils.getTimeString(trim, speechPrecision, this));
            }
        } else if (announced && trim % interval > 200L) {
            speechIntervalResetFlag = false;
        }
    }

    /**
     * Landscape only: hides the main layout and fades in the latest complete lap over 500 ms, then
     * posts MainDelayedTask 3 for 2 s later. Errors are swallowed.
     */
    public final void flashLandscapeLap() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (timer != null && !timer.isPending() && timer.getLatestCompleteLap() != null) {
                try {
                    mainWrapper.setVisibility(View.GONE);
                    Lap latestLap = timer.getLatestCompleteLap();
                    // The ViewStub can be inflated only once, so its views are kept in fields and
                    // reused on later flashes.
                    if (landscapeLapFlashLayout == null) {
                        ViewStub inflateStub = (ViewStub) findViewById(R.id.landscape_lap_flash_stub);
                        landscapeLapFlashLayout = (LinearLayout) inflateStub.inflate();
                        landscapeLapFlashText = (TextView) landscapeLapFlashLayout.findViewById(R.id.landscape_lap_flash_text);
                        landscapeLapFlashNum = (TextView) landscapeLapFlashLayout.findViewById(R.id.landscape_lap_flash_lap_num);
                        landscapeTabs = (TabLayout) landscapeLapFlashLayout.findViewById(R.id.landscape_lap_flash_tabs);
                        TabLayout.Tab lastTab = landscapeTabs.getTabAt(lapFlashTab);
                        lastTab.select();
                        KeyEventWrapper landscapeTabListener = new KeyEventWrapper(this, 1);
                        landscapeTabs.addOnTabSelectedListener(landscapeTabListener);
                    }
                    // The lap counter has already advanced when this runs, so one less is the lap
                    // just closed.
                    landscapeLapFlashNum.setText("" + (timer.getCurrentLapNumber() - 1));
                    if (landscapeTabs.getSelectedTabPosition() == 0) {
                        landscapeLapFlashText.setText(Utils.correctTimeForPrecision(latestLap.getElapsedTotalTimeText(), displayPrecision));
                    } else {
                        landscapeLapFlashText.setText(Utils.correctTimeForPrecision(latestLap.getFinalTimeText(), displayPrecision));
                    }
                    landscapeLapFlashLayout.setAlpha(0.0f);
                    landscapeLapFlashLayout.setVisibility(View.VISIBLE);
                    landscapeLapFlashLayout.clearAnimation();
                    Animator.AnimatorListener lapFlashAnimListener = new LapFlashFadeListener(10, this);
                    landscapeLapFlashLayout.animate().setDuration(500L).alpha(1.0f).setListener(lapFlashAnimListener);
                    Runnable hideFlashTask = new MainDelayedTask(this, 3);
                    mainHandler.postDelayed(hideFlashTask, 2000L);
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Takes a lap with one shared lapEventTime so speech and doLap use the same instant. A running
     * timer under 999 laps takes the full path; a stopped timer is handled only while the lap
     * button is enabled.
     */
    public final void recordLap() {
        String cue;
        speechIntervalResetFlag = true;
        long lapEventTime = System.currentTimeMillis() + UI_PENDING_TIME;
        if (timer.isRunning() && timer.getCurrentLapNumber() < 999) {
            lapButton.setBackgroundResource(R.drawable.button_lap_pressed);
            lapButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_plus_white_36dp));
            doHapticFeedback(lapButton);
            // on_lap cue: "1" speaks "Lap N", "0" nothing, "5" the lap time, "6" (default) the
            // total, "3" or "7" with the cumulative list shown "Lap N" then the total, and any
            // other value "Lap N" then the lap time.
            cue = prefs.getString("on_lap", "6");
            if (!"1".equals(cue)) {
                if (!("7".equals(cue) && lapCumulativeList.isShown()) && !"3".equals(cue)) {
                    if (!"0".equals(cue)) {
                        if ("5".equals(cue)) {
                            speak(0, SpeechUtils.getTimeString(timer.getCurrentLapTime(lapEventTime), speechPrecision, this));
                        } else if ("6".equals(cue)) {
                            speak(0, SpeechUtils.getTimeString(timer.getTotalTime(lapEventTime), speechPrecision, this));
                        } else {
                            // "Lap N" flushes the queue, then silence and the time are added
                            // behind it; N is the lap being closed because doLap runs after.
                            speak(0, getString(R.string.lap) + " " + timer.getCurrentLapNumber());
                            playSilence();
                            speak(1, SpeechUtils.getTimeString(timer.getCurrentLapTime(lapEventTime), speechPrecision, this));
                        }
                    }
                } else {
                    speak(0, getString(R.string.lap) + " " + timer.getCurrentLapNumber());
                    playSilence();
                    speak(1, SpeechUtils.getTimeString(timer.getTotalTime(lapEventTime), speechPrecision, this));
                }
            } else {
                speak(0, getString(R.string.lap) + " " + timer.getCurrentLapNumber());
            }
            // After doLap the display for the new lap restarts from zero: the session text in
            // session mode, otherwise the lap text.
            timer.doLap(lapEventTime);
            currentLapNumberText.setText("" + timer.getCurrentLapNumber());
            playStartSound();
            if (mainDisplaySessionMode) {
                sessionTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
            } else {
                lapTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
            }
            // Visible lists refresh and scroll to the top; hidden ones only get notified.
            if (lapTimeList.isShown()) {
                lapListAdapter.refresh();
                lapTimeList.smoothScrollToPosition(0);
            } else {
                lapListAdapter.notifyDataSetChanged();
            }
            if (lapCumulativeList.isShown()) {
                lapCumulativeAdapter.refresh();
                lapCumulativeList.smoothScrollToPosition(0);
            } else {
                lapCumulativeAdapter.notifyDataSetChanged();
            }
            if (lapStatsList.isShown()) {
                lapStatsAdapter.notifyDataSetChanged();
            } else {
                lapStatsAdapter.notifyDataSetChanged();
            }
            if (lapTargetList.isShown()) {
                lapTargetAdapter.notifyDataSetChanged();
                lapTargetList.smoothScrollToPosition(0);
            } else {
                lapTargetAdapter.notifyDataSetChanged();
            }
            if (lapSpeedList.isShown()) {
                speedAdapter.notifyDataSetChanged();
                lapSpeedList.smoothScrollToPosition(0);
            } else {
                speedAdapter.notifyDataSetChanged();
            }
            // MainDelayedTask 2 is posted 200 ms later, after the pressed background is set.
            Runnable lapButtonResetTask = new MainDelayedTask(this, 2);
            mainHandler.postDelayed(lapButtonResetTask, 200L);
            flashLandscapeLap();
        } else if (timer.isStopped() && lapButton.isEnabled()) {
            if (timer.getCurrentLapNumber() < 999) {
                lapEventTime = timer.getStopTime();
                // When lapOnStop is set this branch was reached from stopTimer, which already
                // spoke its own cue, so speech is skipped.
                if (!lapOnStop) {
                    doHapticFeedback(lapButton);
                    cue = prefs.getString("on_lap", "6");
                    if (!"1".equals(cue)) {
                        if (!("7".equals(cue) && lapCumulativeList.isShown()) && !"3".equals(cue)) {
                            if (!"0".equals(cue)) {
                                if ("5".equals(cue)) {
                                    speak(0, SpeechUtils.getTimeString(timer.getCurrentLapTime(lapEventTime), speechPrecision, this));
                                } else if ("6".equals(cue)) {
                                    speak(0, SpeechUtils.getTimeString(timer.getTotalTime(lapEventTime), speechPrecision, this));
                                } else {
                                    speak(0, getString(R.string.lap) + " " + timer.getCurrentLapNumber());
                                    playSilence();
                                    speak(1, SpeechUtils.getTimeString(timer.getCurrentLapTime(lapEventTime), speechPrecision, this));
                                }
                            }
                        } else {
                            speak(0, getString(R.string.lap) + " " + timer.getCurrentLapNumber());
                            playSilence();
                            speak(1, SpeechUtils.getTimeString(timer.getTotalTime(lapEventTime), speechPrecision, this));
                        }
                    } else {
                        speak(0, getString(R.string.lap) + " " + timer.getCurrentLapNumber());
                    }
                }
                // The lap is closed at the stop time, then the lap button is greyed and disabled
                // so only one lap can be taken per stop, and keyHandled is cleared so the next
                // side key press acts.
                timer.doLapWhenStopped(lapEventTime);
                playStartSound();
                currentLapNumberText.setText("" + timer.getCurrentLapNumber());
                updateLapTitle(timer.getCurrentLapNumber(), timer.getCurrentLapTimeText(lapEventTime), timer.getTotalTimeText(lapEventTime));
                if (mainDisplaySessionMode) {
                    sessionTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
                } else {
                    lapTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
                }
                flashLandscapeLap();
                if (lapTimeList.isShown()) {
                    lapListAdapter.refresh();
                } else {
                    lapListAdapter.notifyDataSetChanged();
                }
                if (lapCumulativeList.isShown()) {
                    lapCumulativeAdapter.refresh();
                } else {
                    lapCumulativeAdapter.notifyDataSetChanged();
                }
                if (lapStatsList.isShown()) {
                    lapStatsAdapter.notifyDataSetChanged();
                } else {
                    lapStatsAdapter.notifyDataSetChanged();
                }
                if (lapTargetList.isShown()) {
                    lapTargetAdapter.notifyDataSetChanged();
                } else {
                    lapTargetAdapter.notifyDataSetChanged();
                }
                if (lapSpeedList.isShown()) {
                    speedAdapter.notifyDataSetChanged();
                } else {
                    speedAdapter.notifyDataSetChanged();
                }
                lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_grey600_36dp, null));
                lapButton.setEnabled(false);
                keyHandled = false;
            }
        }
    }

    /**
     * Returns the timer to its idle view. skipActions suppresses the reset sound and haptics; a
     * running timer is stopped first and forces it on, since stopTimer already gave feedback.
     */
    public final void resetTimer(boolean skipActions) {
        if (countdownRunning) {
            hideCountdown();
            disableResetButton();
        }
        if (timer.isRunning()) {
            stopTimer();
            skipActions = true;
        }
        if (timer.isPending()) {
            stopButton.setVisibility(View.INVISIBLE);
            startStopButtons.bringChildToFront(startButton);
            startButton.setVisibility(View.VISIBLE);
        }
        if (timer.isStopped() || timer.isPending()) {
            if (uiHandler != null) {
                uiHandler.removeCallbacks(runnableTimer);
            }
            // Lap lists are cleared and invalidated only for a stopped timer; a pending one has
            // nothing to clear.
            if (timer.isStopped()) {
                lapListAdapter.clear();
                lapCumulativeAdapter.clear();
                lapStatsAdapter.clear();
                lapTargetAdapter.clear();
                speedAdapter.clear();
                lapListAdapter.notifyDataSetChanged();
                lapCumulativeAdapter.notifyDataSetChanged();
                lapStatsAdapter.notifyDataSetChanged();
                lapTargetAdapter.notifyDataSetChanged();
                speedAdapter.notifyDataSetChanged();
                lapListAdapter.notifyDataSetInvalidated();
                lapCumulativeAdapter.notifyDataSetInvalidated();
                lapStatsAdapter.notifyDataSetInvalidated();
                lapTargetAdapter.notifyDataSetInvalidated();
                speedAdapter.notifyDataSetInvalidated();
            }
            // After the reset the displays show zeros, lap and reset are disabled, and the lap
            // number becomes the start countdown control with the countdown icon and accent
            // colour.
            timer.doReset();
            if (!skipActions) {
                playStartSound();
                doHapticFeedback(resetButton);
            }
            sessionTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
            lapTimeText.setText(Utils.correctTimeForPrecision("00:00:00.000", displayPrecision));
            lapButton.setEnabled(false);
            lapButton.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_plus_grey600_36dp, null));
            lapButton.setEnabled(false);
            disableResetButton();
            if (timer.isStopped()) {
                refreshDisplays();
            }
            speechIntervalResetFlag = true;
            setCountdownText(currentLapNumberText, timer.getStartCountdown());
            currentLapNumberText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_countdown_small, 0, 0, 0);
            currentLapNumberText.setTextColor(ResourcesCompat.getColor(getResources(), R.color.colorAccent, null));
            currentLapNumberText.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.dark_button_pill_up, null));
            updateLapTitle(1, "00:00:00.000", "00:00:00.000");
        }
        // ask for a store review once the app has been installed for more than a day
        if (!reviewRequested && installAgeMillis > NUM24H_MILLIS) {
            // Runs on every call, reset or not, and at most once per activity instance; the
            // application context is used when available.
            Context applicationContext = getApplicationContext();
            Context context = applicationContext == null ? this : applicationContext;
            ReviewManager manager = ReviewManagerFactory.create(context);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(new ReviewFlowListener(15, this, manager));
            reviewRequested = true;
        }
    }

    /**
     * Speaks with the given queue mode, 0 being QUEUE_FLUSH and 1 QUEUE_ADD; text is dropped
     * without error until speech is ready, enabled and created.
     */
    public final void speak(int queueMode, String text) {
        if (ttsReady && speechEnabled && null != tts) {
            tts.speak(text, queueMode, null, null);
        }
    }
}
