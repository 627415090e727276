/*
 * Activity that shows twenty timers in a list, restoring each one from JSON in the default shared
 * preferences and writing back one slot at a time through saveTimer. onCreate loads the timers,
 * builds the adapter from preference flags, requests a rewarded ad and, unless ads are removed, an
 * adaptive banner. onStart and onResume queue delayed TimerListTask runs on two handlers, and
 * onResume also reconnects billing when needed and hides the navigation bar. The purchase dialog
 * goes through doUpgradeDialog, which falls back to setupBilling when the client is not connected,
 * and billing steps are logged to analytics. Changes reach the caller as an OK result carrying the
 * whole timer list.
 */
package uk.co.galvator.timer.split;

import app.billing.PurchaseCallbackWriter;
import app.billing2.MainEventListener;
import app.billing2.PurchaseCallback;
import app.billing2.RewardedAdLoadCallback;
import app.billing2.TimerListItemClickListener;
import app.billing2.TimerListTask;
import app.purchases.PurchaseUpdateListener;
import app.timer.adapter.TimerListAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import uk.co.galvator.timer.split.controller.Timer;

/**	
Activity for the list of timers
*/
public class TimerList extends AppCompatActivity {

	public static final int DEFAULT_FLAGS = 0;
	public final Handler uiHandler = new Handler();

	public LinkedList timers;
	public TimerListAdapter timerAdapter;

	public ListView timerListView;
	public ViewGroup rootView;
	/**
	 * Index of the selected timer, read from the "active_index" preference in onCreate and again
	 * in refreshActiveTimer; it seeds the adapter's selectedIndex.
	 */
	public int activeIndex = 0;
	public final Handler delayHandler = new Handler();
	public SharedPreferences preferences;

	public boolean confirmReset;
	public boolean hapticFeedback;
	public FirebaseAnalytics firebaseAnalytics;
	public Intent resultIntent;

	public ActionBar actionBar;
	public SoundPool soundPool;
	public boolean soundLoaded = false;
	/**
	 * Looked up by playClickSound with the alarm preference as key; with no entry for that key
	 * nothing plays.
	 */
	public Map soundIds = new HashMap();
	public String alarm;
	public float volume;
	public float leftVolume;
	public AudioManager audioManager;
	public float maxVolume;

	public final boolean adsAvailable = true;

	/**
	 * Defaults to 3, is overridden by the "timer_list_free" preference in onCreate, and is handed
	 * to the adapter.
	 */
	public int freeTimerLimit = 3;
	public LinearLayout adsWrapper;
	public AdView bannerAd;

	public BillingClient billingClient;
	public final PurchaseUpdateListener purchaseListener = new PurchaseUpdateListener(7, this);
	public final PurchaseCallbackWriter billingListener = new PurchaseCallbackWriter(this);
	/**
	 * Checked together with billingClient.isReady(): setupBilling reconnects and doUpgradeDialog
	 * skips launching unless both are true, and onDestroy ends the connection only when this is
	 * set.
	 */
	public boolean billingReady;
	public boolean adsRemoved;
	public ProductDetails billingProduct;
	public RewardedAd rewardedAd;
	public AdRequest adRequest;
	public boolean rewardEarned;

	// plays the selected sound if the sound pool is loaded
	public final void playClickSound() {
		try {
			// A sound value of "0" means no click; a null alarm throws inside the try and the
			// exception is swallowed, so nothing plays either.
			if (!alarm.equalsIgnoreCase("0")) {
				Integer soundId = (Integer) soundIds.get(alarm);
				if (soundId != null && soundPool != null && soundLoaded)
					soundPool.play(soundId, volume, volume, 1, 0, 1f);
			}
		} catch (Exception e) {
		}
	}


	/**
	 * Haptic feedback for buttons
	 */
	public void doHapticFeedback(View view) {
		if (view == null || !hapticFeedback) return;
		try {
			// FLAG_IGNORE_GLOBAL_SETTING makes the tap vibrate even when system haptics are off,
			// so the app's own "haptic_feedback" preference is the only switch.
			view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP, HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
		} catch (Exception ignored) {
		}
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {

		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public final void onBackPressed() {
		super.onBackPressed();

		// Set after super so it replaces the default transition; this list slides out to the left,
		// while the settings screen slides out to the right.
		overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left_activity);
	}

	public final void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		//get the FirebaseAnalytics instance.
		firebaseAnalytics = FirebaseAnalytics.getInstance(this);

		// read default preferences
		preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), MODE_PRIVATE);
		// Defaults when a preference is absent: three free timers, the "click" sound, haptics on
		// and reset confirmation off.
		freeTimerLimit = preferences.getInt("timer_list_free", 3);
		alarm = preferences.getString("default_sound", "click");
		hapticFeedback = preferences.getBoolean("haptic_feedback", true);
		confirmReset = preferences.getBoolean("confirm_reset", false);

		LayoutInflater myInflater = this.getLayoutInflater();

		View mView = myInflater.inflate(R.layout.timer_list, null);
		mView.setKeepScreenOn(true);
		setContentView(mView);

		activeIndex = preferences.getInt("active_index", 0);

		rootView = (ViewGroup) findViewById(R.id.root);

		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeAsUpIndicator(R.drawable.ic_close_white_24dp);
		actionBar.setTitle(getString(R.string.stopwatch_list));
		actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setBackgroundDrawable(getDrawable(R.drawable.actionbar_secondary));

		// load the saved timers into the list
		timers = new LinkedList();
		int i;
		// Always builds exactly twenty slots keyed "saved_timer_data_0" to "saved_timer_data_19",
		// the same keys saveTimer writes, so a list index equals its slot number.
		for (i = 0; i < 20; i++) {

			Timer s = null;
			String json = preferences.getString("saved_timer_data_" + i, null);
			if (json != null) {
				try {
					s = new Gson().fromJson(json, Timer.class);
					// An entry whose session total exceeds this bound is treated like unreadable
					// JSON: the exception is caught below and the slot gets a new timer.
					if (s.getTotalTimeSession() > 35996400000L) {
						throw new Exception("Max session reached of 9999.9 hours");
					}
				} catch (Exception e) {
					s = null;
				}
			}
			// Missing or rejected slots get a fresh timer titled with the timer string and its
			// one-based position; for example, slot 4 ends in " 5".
			if (s == null) {
				s = new Timer();
				s.setTitle(getString(R.string.timer) + " " + (i + 1));
			}

			timers.add(s);
		}

		// should be able to set the array adapter here
		timerAdapter = new TimerListAdapter(this, timers, this, freeTimerLimit);
		timerAdapter.selectedIndex = activeIndex;
		timerAdapter.confirmReset = confirmReset;

		// Only the stored value "1" turns lapsFirst on; the default "main_display" and any other
		// value leave it off.
		timerAdapter.lapsFirst = preferences.getString("main_display", "main_display").equals("1");

		// don't bother with touch for the moment as causing issues
		timerListView = (ListView) findViewById(R.id.timer_list);
		timerListView.setAdapter(timerAdapter);
		timerListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		timerListView.setOnTouchListener(null);
		timerListView.setCacheColorHint(Color.TRANSPARENT);
		timerListView.setClickable(false);
		timerListView.setLongClickable(false);
		timerListView.setOnItemClickListener(new TimerListItemClickListener(this, 2));

		AdRequest request = new AdRequest.Builder().build();
		// The rewarded ad is requested on every creation, whatever adsRemoved says, and its
		// callback receives this activity.
		RewardedAd.load(this, getString(R.string.admob_rewarded_id), request, new RewardedAdLoadCallback(this));

        if (!adsRemoved && adsAvailable) {
			adRequest = new AdRequest.Builder().build();
			try {
				adsWrapper = (LinearLayout) findViewById(R.id.adsWrapper);
				bannerAd = new AdView(this);
				bannerAd.setAdUnitId(getString(R.string.admob_banner_id));

	            AdView mAdView = this.bannerAd;
				Display display2 = getWindowManager().getDefaultDisplay();
				DisplayMetrics outMetrics = new DisplayMetrics();
				display2.getMetrics(outMetrics);

				float widthPixels = outMetrics.widthPixels;
				float density = outMetrics.density;

				// Converts the screen width to density-independent units for the adaptive banner;
				// for example, 1080 px at density 3.0 gives 360.
				int adWidth = (int) (widthPixels / density);

				mAdView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));

				bannerAd.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

				bannerAd.setLayerType(View.LAYER_TYPE_HARDWARE, null);
				bannerAd.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

	            FrameLayout adWrapperInner = findViewById(R.id.adsWrapperInner);
				// The banner goes into the inner frame, while adsWrapper is kept so that
				// destroyBannerAd can hide the whole ad block.
				adWrapperInner.addView(bannerAd);

				bannerAd.setAdListener(new MainEventListener(this, 1));
				bannerAd.loadAd(adRequest);

			}
			catch (Exception e) {
				// Any failure while building the banner is printed, and the text check is still
				// queued, the same step onResume schedules.
				System.out.println("xxxx ADview issue" + e);
				scheduleTextCheck();
			}
		}
	}

	public final boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		return true;
	}

	public final void onDestroy() {
		// The billing connection is ended only when billingReady is set, and the banner is
		// destroyed before super.onDestroy tears down the views.
		if (billingReady && billingClient != null) billingClient.endConnection();
		destroyBannerAd();
		super.onDestroy();
	}

	public final boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				overridePendingTransition(R.anim.fade_in, R.anim.slide_out_left_activity);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	public final void onPause() {

		super.onPause();

	}

	public final void onResume() {

		// Each resume tries to connect billing with no source label; setupBilling does nothing
		// when the client is already ready.
		setupBilling(null);

		// The delayed task is queued one second later only while no SoundPool exists, and it is
		// posted to delayHandler, which onStop does not clear.
		if (soundPool == null)
			delayHandler.postDelayed(new TimerListTask(this, 1), 1000);

		super.onResume();

		// hide nav bar
		WindowInsetsControllerCompat controller =
            ViewCompat.getWindowInsetsController(getWindow().getDecorView());
		if (controller != null) {
			// Configure the behavior of the hidden system bars

			controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);


			// Only the navigation bar is hidden; with transient-by-swipe behaviour a swipe shows
			// it briefly and it then hides again.
			controller.hide(WindowInsetsCompat.Type.navigationBars());
		}

		scheduleTextCheck();
	}

	public final void onStart() {
		super.onStart();

		// Posted to uiHandler half a second after start; onStop removes it if the activity stops
		// sooner.
		uiHandler.postDelayed(new TimerListTask(this, 2), 500);
	}

	public final void onStop() {
		uiHandler.removeCallbacksAndMessages(null);
		super.onStop();
	}

	public final void setChangedTimersResult() {
		// Reuses the launching intent as the result and attaches the whole timer list under
		// "changed_timers", so the caller receives all twenty timers, not just the edited ones.
		resultIntent = this.getIntent();
		resultIntent.putExtra("action", "changed_timers");
		resultIntent.putExtra("changed_timers", timers);
		setResult(Activity.RESULT_OK, resultIntent);
	}

	/**
	 * The chosen timer ("active_index") becomes Main's active timer when the list closes: the
	 * result carries every timer.
	 */
	public final void refreshActiveTimer() {
		activeIndex = preferences.getInt("active_index", 0);
		setChangedTimersResult();
	}

	public final void logBillingEvent(String action, String label) {
		// Every event is logged under the name "v3_billing" with location "timer list"; nothing is
		// logged when no analytics instance was obtained.
		if (firebaseAnalytics != null) {
			Bundle bundle = new Bundle();
			bundle.putString("location", "timer list");
			bundle.putString("action", action);
			bundle.putString("label", label);
			firebaseAnalytics.logEvent("v3_billing", bundle);
		}
	}

	public final void scheduleTextCheck() {
		Runnable textCheck = new TimerListTask(this, 0);
		// Posted 10 ms later on delayHandler, so the check runs after the current callback returns
		// rather than inline.
		delayHandler.postDelayed(textCheck, 10);
	}

	public final void saveTimer(int i, Timer s) {
		try {
			Gson gson = new Gson();
			String json = gson.toJson(s);
			SharedPreferences.Editor prefsEditor = preferences.edit();
			String table = "saved_timer_data_";
			// Writes only slot i; apply() saves asynchronously, and any serialisation error is
			// swallowed, leaving the stored value unchanged.
			prefsEditor.putString(table + i, json);
			prefsEditor.apply();
		} catch (Exception e) {
		}
	}

    public final void doUpgradeDialog(String obsId) {
		boolean haveBilling = false;
		logBillingEvent("Dialog attempt", obsId);
		// The billing flow is launched only when ads are not removed and both the client and the
		// billingReady flag report ready.
		if (!adsRemoved && billingClient != null && billingClient.isReady() && billingReady) {
			haveBilling = true;
			logBillingEvent("Dialog requested", obsId);
			BillingFlowParams.ProductDetailsParams mInAppProduct = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(billingProduct).build();
			List<BillingFlowParams.ProductDetailsParams> products = Collections.singletonList(mInAppProduct);

			// Launch the billing flow
			BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(new ArrayList(products)).build();
			BillingResult responseCode = billingClient.launchBillingFlow(this, flowParams);
			// Only OK counts as shown. Any other code is logged with its value.
			if (responseCode.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				logBillingEvent("Dialog shown", obsId);
			} else {
				logBillingEvent("Dialog fail", obsId);
				logBillingEvent("BillingResponseNotOk", "doUpgradeDialog:" + responseCode.getResponseCode());
			}
		}
		// If launching was skipped for lack of a connection, this reconnects and passes obsId on
		// to PurchaseCallback along with the connection attempt.
		if (!adsRemoved && !haveBilling) {
			setupBilling(obsId);
		}

	}

    public final void setupBilling(String obs) {
		// Reconnects only when there is no client, it is not ready, or billingReady is false; any
		// old client is closed first so that only one connection stays open.
		if (billingClient == null || !billingClient.isReady() || !billingReady) {
			if (purchaseListener == null) {
				throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
			}
			if (billingClient != null) billingClient.endConnection();
			billingClient = purchaseListener != null ? BillingClient.newBuilder(this).setListener(purchaseListener).enablePendingPurchases().build() : BillingClient.newBuilder(this).enablePendingPurchases().build();

			// Start the setup asynchronously. The result is sent to the listener.
			billingClient.startConnection(new PurchaseCallback(this, obs));
		}
	}


    public final void destroyBannerAd() {
		// Hides the whole ad block and destroys the banner; setting the field to null makes repeat
		// calls do nothing, and any exception is printed rather than thrown.
		if (adsAvailable)
		try {
			if (bannerAd != null) {
                adsWrapper.setVisibility(View.GONE);

                /* Call the ad's cleanup method before it's parent View is destroyed */
                bannerAd.destroy();

				bannerAd = null;
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}
}
