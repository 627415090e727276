/*
 * Drives the main and timer-list screens under Robolectric to check ad consent, the banner, the
 * premium purchase, rewarded timer unlocks, the review request and billing failure. Billing and
 * reward outcomes are queued before a screen opens or a button is touched, because the screens act
 * on them while starting or when the ad ends. After each open or touch the main looper is idled,
 * so posted callbacks have run before the asserts. Shared helpers come from MainJobsTest and
 * SettingsJobsTest.
 */
package uk.co.galvator.timer.split;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.co.galvator.timer.split.MainJobsTest.idle;
import static uk.co.galvator.timer.split.MainJobsTest.touch;
import static uk.co.galvator.timer.split.SettingsJobsTest.addPremiumPurchase;
import static uk.co.galvator.timer.split.SettingsJobsTest.logged;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import uk.co.galvator.timer.split.controller.Timer;

@RunWith(RobolectricTestRunner.class)
public class AdsBillingTest {
    /**
     * The application context; prefs is its default preferences, read back to check what the
     * screens stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

    @After
    public void tearDown() {
        // Clears queued billing outcomes after every test, so a failure or purchase set up by one
        // test cannot reach the next.
        BillingClient.clearTestState();
    }

    /**
     * setup runs the activity through create, start and resume; the idle then runs whatever those
     * steps posted, such as consent and billing callbacks.
     */
    private static Main openMain() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        idle();
        return main;
    }

    private static TimerList openList() {
        TimerList list = Robolectric.buildActivity(TimerList.class, new Intent()).setup().get();
        idle();
        return list;
    }

    /**
     * Depth-first search of the view tree for a TextView whose whole text equals the given text; a
     * partial match does not count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void consentIsStoredThenTheBannerShows() {
        Main main = openMain();
        // 0 is the default when the key is absent, so reading 1 proves the consent status was
        // written.
        assertEquals(1, context.getSharedPreferences("consent_settings", Context.MODE_PRIVATE).getInt("consent_status", 0));
        assertTrue(main.consentInformation.isConsentObtained());
        assertNotNull(main.adView);
        assertEquals(View.VISIBLE, main.adsWrapper.getVisibility());
    }

    @Test
    public void unpaidKeepsAdsAndLocksAndTheUpgradeEndsCancelled() {
        Main main = openMain();
        assertFalse(main.adsRemoved);
        TimerList list = openList();
        assertEquals(View.VISIBLE, list.adsWrapper.getVisibility());
        assertFalse(list.timerAdapter.unlocked);
        // The upgrade dialog is shown and then ends cancelled, both logged, with no purchase, so
        // ads stay on.
        list.doUpgradeDialog("test");
        idle();
        assertTrue(logged("FirebaseAnalytics", "Dialog shown"));
        assertTrue(logged("FirebaseAnalytics", "Dialog cancelled"));
        assertFalse(list.adsRemoved);
    }

    @Test
    public void purchaseRemovesAdsOnBothScreensAndUnlocksTheList() throws JSONException {
        // Queued before openMain, because the asserts right after opening expect the purchase to
        // be applied already.
        addPremiumPurchase(false);
        Main main = openMain();
        assertTrue(main.adsRemoved);
        assertEquals(View.GONE, main.adsWrapper.getVisibility());
        assertTrue(logged("FirebaseAnalytics", "new 2"));

        TimerList list = openList();
        assertTrue(list.adsRemoved);
        assertNull(list.bannerAd);
        assertTrue(list.timerAdapter.unlocked);
        // Row 10 lies well past the free limit of 3 seen in
        // rewardedAdWithoutARewardUnlocksNothing, so starting its timer proves the purchase
        // unlocked the whole list.
        View row = list.timerAdapter.getView(10, null, list.timerListView);
        touch(row.findViewById(R.id.start_stop_button));
        assertTrue(((Timer) list.timers.get(10)).isRunning());
    }

    @Test
    public void rewardUnlocksTheNextTimerAndSaysSo() {
        TimerList list = openList();
        assertTrue(list.timerAdapter.showNextStart);
        // The reward must be granted before the touch that shows the ad; the touch on row 4 then
        // raises the free limit from 3 to 4 and stores it.
        RewardedAd.grantNextReward();
        touch(list.timerAdapter.getView(4, null, list.timerListView).findViewById(R.id.lap_reset_button));
        assertEquals(4, list.freeTimerLimit);
        assertEquals(4, prefs.getInt("timer_list_free", 0));
        // The confirmation appears about a second later; row index 4 is announced as "Timer 5".
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
        assertTrue(shows(list.getWindow().getDecorView(), "Timer 5 - activated"));
        touch(list.timerAdapter.getView(4, null, list.timerListView).findViewById(R.id.start_stop_button));
        assertTrue(((Timer) list.timers.get(4)).isRunning());
    }

    @Test
    public void rewardedAdWithoutARewardUnlocksNothing() {
        TimerList list = openList();
        // Without a reward the limit stays at 3, and no next ad is offered until one has loaded.
        touch(list.timerAdapter.getView(4, null, list.timerListView).findViewById(R.id.lap_reset_button));
        assertEquals(3, list.freeTimerLimit);
        assertFalse(list.timerAdapter.showNextStart);
        // the next ad loads 5 s after the dismissal
        ShadowLooper.idleMainLooper(5100, TimeUnit.MILLISECONDS);
        assertTrue(list.timerAdapter.showNextStart);
    }

    @Test
    public void reviewIsAskedAfterAResetOnceADayOldWithoutHarm() {
        Main main = openMain();
        // Just past one day old, so the reset that follows meets the age check for asking.
        main.installAgeMillis = Main.NUM24H_MILLIS + 1;
        touch(main.startButton);
        touch(main.resetButton);
        idle();
        assertTrue(main.reviewRequested);
        // The reset still ends in the pending state, so asking for a review did not disturb it.
        assertTrue(main.timer.isPending());
    }

    @Test
    public void failedBillingSetupIsLoggedAndTheBannerStillLoads() {
        // Billing setup fails with code 3; the code heads the logged message, purchases are never
        // ready, and the banner is still created.
        BillingClient.failNextSetup(3);
        Main main = openMain();
        assertTrue(logged("ContentValues", "3: stand-in response 3"));
        assertFalse(main.purchasesReady);
        assertNotNull(main.adView);
    }

    @Test
    public void adsAreInitialisedWithTheApplication() {
        // Ads are started by the application class itself, so the log entry exists before any
        // activity is opened.
        assertTrue(context instanceof StopwatchApplication);
        assertTrue(logged("MobileAds", "initialize"));
    }
}
