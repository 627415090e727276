/*
 * Drives the settings screen under Robolectric and checks four things: its preferences reach a
 * Main activity that is already running, the billing preferences follow a test purchase, revoking
 * a purchase undoes its effects, and leaving the screen plays its animations. The tests share the
 * default SharedPreferences and BillingClient's static test state. tearDown clears the billing
 * state after each test so that a purchase added in one test does not make the next test start as
 * premium. openSettings returns the fragment that is placed in R.id.content, and logged searches
 * ShadowLog so tests can check analytics events.
 */
package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static uk.co.galvator.timer.split.MainJobsTest.idle;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;

import app.billing2.SettingsFragment;

@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This is the default preferences store the preference widgets write to, so assertions read
     * back exactly what a widget stored.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void tearDown() {
        // Test purchases are held statically by BillingClient, so without this call premium state
        // would leak into later tests.
        BillingClient.clearTestState();
    }

    private SettingsFragment openSettings() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
        // The cast expects a SettingsFragment in R.id.content; if none is found the result is null
        // and the test fails on its first use.
        return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Returns true on the first log item under the tag whose message contains the text as a
     * substring, and false when the tag has no such item.
     */
    static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The purchase has purchaseState 1, and acknowledged is taken from the argument; a fragment
     * opened after this call reports isPremium.
     */
    static void addPremiumPurchase(boolean acknowledged) throws JSONException {
        BillingClient.addTestPurchase(new Purchase("{\"productId\":\"remove_ads\",\"purchaseToken\":\"token-1\","
                + "\"purchaseState\":1,\"acknowledged\":" + acknowledged + "}", ""));
    }

    @Test
    public void displayPrecisionChosenHereShowsOnMain() {
        // Main is built before settings are changed, so the test shows a live activity picking up
        // the change without being recreated.
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        ListPreference precision = openSettings().findPreference("display_precision");
        precision.setValue("2");
        assertEquals("2", prefs.getString("display_precision", null));
        // Precision "2" shows two decimal places, and the zero hours field is dropped, giving
        // "00:00.00" for an unstarted session.
        assertEquals("00:00.00", ((TextView) main.findViewById(R.id.session_time_display)).getText().toString());
    }

    @Test
    public void switchesChosenHereReachMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        SettingsFragment settings = openSettings();
        ((CheckBoxPreference) settings.findPreference("confirm_reset")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("lap_on_stop")).setChecked(true);
        ((CheckBoxPreference) settings.findPreference("speech_enabled")).setChecked(false);
        ((ListPreference) settings.findPreference("main_display")).setValue("1");
        ((ListPreference) settings.findPreference("default_sound")).setValue("beep");
        // A main_display value of "1" is the value that sets mainDisplaySessionMode.
        assertTrue(main.confirmReset);
        assertTrue(main.lapOnStop);
        assertFalse(main.speechEnabled);
        assertTrue(main.mainDisplaySessionMode);
        assertEquals("beep", main.defaultSound);
    }

    @Test
    public void sideButtonsStartTheTimerOnceOn() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        // While side_buttons is off, onKeyDown returns false and the key up does not start the
        // timer.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        main.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP));
        assertTrue(main.timer.isPending());
        ((CheckBoxPreference) openSettings().findPreference("side_buttons")).setChecked(true);
        // Once side_buttons is on, the key down itself is consumed and starts the timer.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(main.timer.isRunning());
    }

    @Test
    public void removeAdsStartsTheUpgradeWhichEndsCancelled() {
        SettingsFragment settings = openSettings();
        assertNotNull(settings.findPreference("pref_remove_ads"));
        // ticked while ads are shown, under words that say so
        assertTrue(settings.removeAdsPref.isChecked());
        assertEquals("Ads shown", settings.removeAdsPref.getTitle().toString());
        // The click starts the billing flow, which ends cancelled here; both dialog events are
        // logged, and the preference stays in place.
        settings.removeAdsPref.performClick();
        idle();
        assertTrue(logged("FirebaseAnalytics", "Dialog shown"));
        assertTrue(logged("FirebaseAnalytics", "Dialog cancelled"));
        assertFalse(settings.isPremium);
        assertNotNull(settings.findPreference("pref_remove_ads"));
    }

    @Test
    public void revokeDoesNothingUnlessPremium() {
        SettingsFragment settings = openSettings();
        // The revoke listener returns false when there is no premium purchase.
        assertFalse(settings.revokePref.getOnPreferenceClickListener().onPreferenceClick(settings.revokePref));
    }

    @Test
    public void premiumPurchaseShowsAndRevokeConsumesIt() throws JSONException {
        // An unacknowledged purchase still counts as premium. It removes the remove-ads preference
        // and sets the splash ad-block flag.
        addPremiumPurchase(false);
        SettingsFragment settings = openSettings();
        assertTrue(settings.isPremium);
        assertNull(settings.findPreference("pref_remove_ads"));
        assertTrue(context.getSharedPreferences("pref_file_splash", Context.MODE_PRIVATE).getBoolean("pref_open_ad_block", false));

        // The value 6 is seeded so that the later check shows revoke resetting the count to 3.
        prefs.edit().putInt("timer_list_free", 6).commit();
        assertTrue(settings.revokePref.getOnPreferenceClickListener().onPreferenceClick(settings.revokePref));
        idle();
        assertFalse(settings.isPremium);
        assertNotNull(settings.findPreference("pref_remove_ads"));
        assertEquals(3, prefs.getInt("timer_list_free", 0));
        // The default passed here is true, so reading false proves the flag was written back as
        // false.
        assertFalse(context.getSharedPreferences("pref_file_splash", Context.MODE_PRIVATE).getBoolean("pref_open_ad_block", true));
    }

    @Test
    public void closeAndBackLeaveWithTheSlide() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Pressing home finishes the activity with the slide-out exit animation, and back finishes
        // it with the fade-in enter animation.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
        assertEquals(R.anim.slide_out_right_activity, shadowOf(activity).getPendingTransitionExitAnimationResourceId());

        SettingsActivity other = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        other.onBackPressed();
        assertTrue(other.isFinishing());
        assertEquals(R.anim.fade_in, shadowOf(other).getPendingTransitionEnterAnimationResourceId());
    }
}
