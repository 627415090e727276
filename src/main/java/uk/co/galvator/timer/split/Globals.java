/*
 * Holds the app's shared constants: analytics and ad keys, storage folder names, preference keys
 * with their defaults and allowed string codes, options-menu item IDs, swipe thresholds, timer
 * refresh periods and date formats. Classes use them by implementing this interface, which lets
 * them name the constants unqualified, as HistoryListActivity and Utils do. Interface fields are
 * implicitly public, static and final, so each value here is one compile-time constant or one
 * shared instance.
 */
package uk.co.galvator.timer.split;

import android.view.Menu;

import java.text.SimpleDateFormat;

public interface Globals {
    String FLURRY_ID = "YOUR_FLURRY_API_KEY";
    String ADMOB_ID_INTER = "YOUR_ADMOB_INTERSTITIAL_ID";
    String ADMOB_ID_BANNER = "YOUR_ADMOB_BANNER_ID";
    /**
     * History files live under external storage in DIR_ROOT/DIR_XML; HistoryListActivity builds
     * that path for both reading and clearing.
     */
    String DIR_ROOT = "Lapster";
    String DIR_XML = "xml";

    String PREFS_SESSION_COUNT = "session_count";
    String PREFS_SESSION_TEXT_ADJ = "session_text_adj";
    String PREFS_LAP_TEXT_ADJ = "lap_text_adj";
    String PREFS_PANEL_TEXT_ADJ = "panel_text_adj";

    /**
     * Menu item IDs are offsets from Menu.FIRST; offset 11 is not used, so EXIT is FIRST + 12.
     */
    int MENU_ITEM_SETTINGS = Menu.FIRST + 0;
    int MENU_ITEM_ABOUT = Menu.FIRST + 1;
    int MENU_ITEM_HISTORY = Menu.FIRST + 2;
    int MENU_ITEM_SCALING = Menu.FIRST + 3;
    int MENU_ITEM_GLOSSARY = Menu.FIRST + 4;
    int MENU_ITEM_DELETE_HISTORY = Menu.FIRST + 5;
    int MENU_ITEM_DELETE_SESSION = Menu.FIRST + 6;
    int MENU_ITEM_UPGRADE = Menu.FIRST + 7;
    int MENU_ITEM_RATE = Menu.FIRST + 8;
    int MENU_ITEM_CONTACT = Menu.FIRST + 9;
    int MENU_ITEM_APPS = Menu.FIRST + 10;
    int MENU_ITEM_EXIT = Menu.FIRST + 12;
    int TTS_DATA_CHECK_CODE = 0;
    int SWIPE_MIN_DISTANCE = 100;
    int SWIPE_MAX_OFF_PATH = 250;
    int SWIPE_THRESHOLD_VELOCITY = 100;
    String PREF_SPEECH_ENABLED = "speech_enabled";
    boolean PREF_SPEECH_ENABLED_DEFAULT = true;
    String PREF_SPEECH_PRECISION = "speech_precision";
    // Speech Precision values
    String PREF_SPEECH_PRECISION_SECONDS = "0";
    String PREF_SPEECH_PRECISION_TENTHS = "1";
    String PREF_SPEECH_PRECISION_HUNDS = "2";
    String PREF_SPEECH_PRECISION_MILLIS = "3";
    // Speech Events IDs
    String PREF_SPEECH_EVENT_START = "on_start";
    String PREF_SPEECH_EVENT_STOP = "on_stop";
    String PREF_SPEECH_EVENT_LAP = "on_lap";
    String PREF_SPEECH_EVENT_SPLIT = "on_split";
    String PREF_SPEECH_EVENT_RESET = "on_reset";
    // Speech Event Values
    String PREF_SPEECH_EVENT_VALUE_NULL = "0";
    String PREF_SPEECH_EVENT_VALUE_ACTION = "1";
    String PREF_SPEECH_EVENT_VALUE_LAP = "2";
    String PREF_SPEECH_EVENT_VALUE_ELAPSED = "3";
    String PREF_SPEECH_EVENT_VALUE_DELTA = "4";
    String PREF_SPEECH_EVENT_VALUE_VIEW = "7";
    String PREF_FULLSCREEN = "full_screen";
    boolean PREF_FULLSCREEN_DEFAULT = true;
    String PREF_BUTTON_LOCK = "button_lock";
    boolean PREF_BUTTON_LOCK_DEFAULT = false;
    String PREF_LAPSTOP = "lap_on_stop";
    boolean PREF_LAPSTOP_DEFAULT = false;
    String PREF_SIDE_BUTTONS = "side_buttons";
    boolean PREF_SIDE_BUTTONS_DEFAULT = true;
    /**
     * Uses the same "0" to "3" codes as speech precision; Utils maps them to how many fraction
     * digits survive, and anything else to full milliseconds.
     */
    String PREF_DISPLAY_PRECISION = "display_precision";
    String PREF_DISPLAY_PRECISION_SECONDS = "0";
    String PREF_DISPLAY_PRECISION_TENTHS = "1";
    String PREF_DISPLAY_PRECISION_HUNDS = "2";
    String PREF_DISPLAY_PRECISION_MILLIS = "3";
    String PREF_SESSION_TITLE = "session_title";
    boolean PREF_SESSION_TITLE_DEFAULT = false;
    String PREF_SPEECH_RUNTIME_EVENT = "runtime_speech_event";
    String PREF_SPEECH_RUNTIME_EVENT_OFF = "0";
    String PREF_SPEECH_RUNTIME_EVENT_TOTAL_TIME = "1";
    String PREF_SPEECH_RUNTIME_EVENT_LAP_TIME = "2";
    String PREF_SPEECH_RUNTIME_EVENT_DELTA_FASTEST = "3";
    String PREF_SPEECH_RUNTIME_EVENT_DELTA_AVERAGE = "4";
    /**
     * The default is given as the code constant, not a literal, so it stays in step with the
     * TOTAL_TIME code.
     */
    String PREF_SPEECH_RUNTIME_EVENT_DEFAULT = PREF_SPEECH_RUNTIME_EVENT_TOTAL_TIME;
    String PREF_SPEECH_RUNTIME_INTERVAL = "runtime_speech_interval";
    // interval in milliseconds
    String PREF_SPEECH_RUNTIME_INTERVAL_DEFAULT = "15000";
    /**
     * Stored as an int, unlike the string-coded preferences above.
     */
    int PREF_SPEECH_VOLUME_DEFAULT = 12;
    String PREF_SPEECH_VOLUME = "speech_volume";
    String PREF_HAPTIC_FEEDBACK = "haptic_feedback";
    boolean PREF_HAPTIC_FEEDBACK_DEFAULT = false;
    // ms window to check 'runtime' speech intevals against e.g. confirm/reject 10030 if interval check 10000
    long RUNTIME_INTERVAL_WINDOW = 200;
    /**
     * Refresh periods in milliseconds, one for each display precision.
     */
    long TIMER_UPDATE_INTERVAL_MILLIS = 31;
    long TIMER_UPDATE_INTERVAL_HUNDS = 61;
    long TIMER_UPDATE_INTERVAL_TENTHS = 101;
    long TIMER_UPDATE_INTERVAL_SECONDS = 199;
    /**
     * Each format is a single static instance shared by every user; SimpleDateFormat is not
     * thread-safe, so these must only be used from one thread at a time.
     */
    SimpleDateFormat FORMAT_DATE__DAY_SHORT = new SimpleDateFormat(
            "d MMM");
    SimpleDateFormat FORMAT_DATE__DAY = new SimpleDateFormat(
            "EEE, d MMM yyyy ");
    SimpleDateFormat FORMAT_DATE__TIME = new SimpleDateFormat("HH:mm:ss");
}
