/*
 * Settings screen that drives Play Billing for the premium purchase. onCreatePreferences inflates
 * the preferences, takes the remove-ads and revoke entries off the screen while keeping them with
 * click listeners, and starts a BillingClient connection. Purchase state lives in public fields
 * such as isPremium, billingParams, premiumPurchase and billingConnected, which listeners like
 * RevokeClickListener read. queryPurchases, showUpgradeDialog and applyAdsRemoved act on that
 * state. initBillingClient replaces any earlier client, and onDestroy ends the connection when it
 * is marked connected.
 */
package app.billing2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import connection.BillingStateListener;

import listeners.BillingListener;

import app.billing.PurchaseCallbackWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import uk.co.galvator.timer.split.R;

public class SettingsFragment extends PreferenceFragmentCompat {
  public static final int DEFAULT_CODE = 000;

  public SettingsFragment() {}

  @Override
  public final void onCreate(Bundle bundle) {
    super.onCreate(bundle);
  }

  @Override
  public final void onCreatePreferences(Bundle bundle, String rootKey) {
    setPreferencesFromResource(R.xml.preferences, rootKey);

    try {
      analytics = FirebaseAnalytics.getInstance(getActivity());
    } catch (Exception ignore) { }

    removeAdsPref = getPreferenceScreen().findPreference("pref_remove_ads");
    // The preference is removed from the screen but kept in the field, so the click listener set
    // below still attaches to it.
    getPreferenceScreen().removePreference(removeAdsPref);
    revokePref = getPreferenceScreen().findPreference("pref_debug_revoke_purchase");
    getPreferenceScreen().removePreference(revokePref);
    // Started with no obsId; showUpgradeDialog passes one when it needs a fresh client.
    initBillingClient(null);
    removeAdsPref.setOnPreferenceClickListener(new PreferenceBillingListener(this));
    revokePref.setOnPreferenceClickListener(new RevokeClickListener(this));
  }

  public FirebaseAnalytics analytics;
  public TwoStatePreference removeAdsPref;
  public TwoStatePreference revokePref;

  /**
   * Purchase-update listener installed on every client built in initBillingClient.
   */
  public final BillingListener purchaseListener = new BillingListener(12, this);

  public BillingClient billingClient;
  public final PreferenceBillingListener pendingListener = new PreferenceBillingListener(this);
  public boolean billingConnected;
  public boolean isPremium;
  public ProductDetails billingParams;
  public Purchase premiumPurchase;

  public final void queryPurchases() {
    // Cleared first so a stale premium state is not kept while the asynchronous query, handled by
    // PurchaseCallbackWriter, is pending.
    isPremium = false;
    // request purchases
    BillingClient billingClient = this.billingClient;
    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
    // billingClient must already be set by initBillingClient; the query covers in-app products
    // only.
    billingClient.queryPurchasesAsync(params, new PurchaseCallbackWriter(this));
  }

  public final void applyAdsRemoved() {
    removeAdsPref.setChecked(false);
    getPreferenceScreen().removePreference(removeAdsPref);
    try {
      // This flag is the counterpart that RevokeClickListener resets to false after a consume; a
      // write failure is ignored.
      SharedPreferences.Editor sharedPrefEditor = requireContext().getSharedPreferences("pref_file_splash", Context.MODE_PRIVATE).edit();
      sharedPrefEditor.putBoolean("pref_open_ad_block", true);
      sharedPrefEditor.apply();
    } catch (Exception ignore) { }
  }


  public final void showUpgradeDialog(String obsId) {

    // Logged on every call, before any state check, so attempts are counted even when no dialog
    // opens.
    logBillingEvent("Dialog attempt", obsId);

    // Without a connected, ready client, a non-premium user triggers a new client setup carrying
    // obsId; premium users stop here.
    if (isPremium || billingClient == null || !billingClient.isReady() || !billingConnected) {
      if (!isPremium) {
        initBillingClient(obsId);
      }
      return;
    }

    logBillingEvent("Dialog requested", obsId);

    // Relies on billingParams having been set from a product-details reply.
    BillingFlowParams.ProductDetailsParams productParams = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(billingParams).build();
    List<BillingFlowParams.ProductDetailsParams> products = Collections.singletonList(productParams);
    BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(new ArrayList<>(products)).build();
    // launchBillingFlow reports only whether the flow started; the purchase itself arrives later
    // in purchaseListener.
    BillingResult result = billingClient.launchBillingFlow(getActivity(), flowParams);
    String action;
    // Only OK counts as shown; otherwise the label becomes the code, e.g. "doUpgradeDialog:7".
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      action = "Dialog shown";
    } else {
      logBillingEvent("Dialog fail", obsId);
      obsId = "doUpgradeDialog:" + result.getResponseCode();
      action = "BillingResponseNotOk";
    }
    // On success this logs once, with obsId as the label. On failure two events are logged:
    // "Dialog fail" with obsId, then the response-code label.
    logBillingEvent(action, obsId);
  }

  public final void initBillingClient(String obsId) {
    Context context = requireContext();
    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    BillingListener listener = purchaseListener;
    if (listener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }
    BillingClient client = listener != null
        ? BillingClient.newBuilder(context).setListener(listener).enablePendingPurchases().build()
        : BillingClient.newBuilder(context).enablePendingPurchases().build();
    // Each call creates a new client; the one before is ended first.
    if (this.billingClient != null) {
      this.billingClient.endConnection();
    }
    // The field is replaced before startConnection, so callbacks that read billingClient see the
    // new client.
    this.billingClient = client;
    // Connection runs asynchronously; obsId is forwarded to the state listener.
    client.startConnection(new BillingStateListener(this, obsId, 29));
  }

  /**
   * Events are dropped silently when analytics could not be obtained in onCreatePreferences. Each
   * event uses the name v3_billing, with location fixed to "timer list".
   */
  public final void logBillingEvent(String action, String label) {
    if (analytics != null) {
      Bundle bundle = new Bundle();
      bundle.putString("location", "timer list");
      bundle.putString("action", action);
      bundle.putString("label", label);
      analytics.logEvent("v3_billing", bundle);
    }
  }

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public final void onDestroy() {
    // Only a client marked connected is ended here.
    if (billingConnected && billingClient != null) {
      billingClient.endConnection();
    }
    super.onDestroy();
  }
}
