package app.billing2;

import a1.y_2;

import a4.g0_2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.m3_2;
import com.google.firebase.analytics.FirebaseAnalytics;

import connection.BillingStateListener;

import listeners.BillingListener;

import app.billing.PurchaseCallbackWriter;

import java.util.ArrayList;

import uk.co.galvator.timer.split.R;

/**
 * Settings screen that inflates preferences, wires the remove-ads and revoke preferences to
 * billing, and tracks premium state.
 */
public class SettingsFragment extends a1.q_2 {
  public static final int DEFAULT_CODE = 000;

  public SettingsFragment() {}

  @Override
  public final void C(Bundle bundle) {
    O(-1, null);
    super.C(bundle);
  }

  @Override
  public final void P(String s) {
    y_2 preferenceManager = n0;
    if (preferenceManager == null) {
      // The preference manager exists only after super.C has run.
      throw new RuntimeException("This should be called after super.onCreate.");
    }
    Context context = r0;
    preferenceManager.e = true;
    a1.u_2 preferenceInflater = new a1.u_2(context, preferenceManager);
    XmlResourceParser xml = context.getResources().getXml(R.xml.preferences);
    PreferenceGroup preferenceGroup;
    try {
      preferenceGroup = preferenceInflater.c(xml);
    } finally {
      // The parser is closed even when inflation throws.
      xml.close();
    }
    PreferenceScreen rootScreen = (PreferenceScreen) preferenceGroup;
    Preference preference = rootScreen;
    preference.j(preferenceManager);
    SharedPreferences.Editor editor = preferenceManager.d;
    if (editor != null) {
      editor.apply();
    }
    preferenceManager.e = false;
    if (s != null) {
      // A non-null key selects a nested screen, which must itself be a PreferenceScreen.
      preference = rootScreen.A(s);
      if (!(preference instanceof PreferenceScreen)) {
        throw new IllegalArgumentException(d.b_2.e("Preference object with key ", s, " is not a PreferenceScreen"));
      }
    }
    PreferenceScreen preferenceScreen = (PreferenceScreen) preference;
    y_2 currentManager = n0;
    PreferenceGroup previousScreen = currentManager.g;
    boolean changed = false;
    // Only a different screen replaces the current one; the same screen posts nothing.
    if (preferenceScreen != previousScreen) {
      if (previousScreen != null) {
        previousScreen.m();
      }
      currentManager.g = preferenceScreen;
      changed = true;
    }
    if (changed && preferenceScreen != null) {
      p0 = true;
      // Message 1 is posted at most once; if one is already queued no duplicate is sent.
      if (q0 && !u0.hasMessages(1)) {
        u0.obtainMessage(1).sendToTarget();
      }
    }

    try {
      // If analytics setup fails the field stays null and logBillingEvent logs nothing.
      analytics = FirebaseAnalytics.getInstance(i());
    } catch (Exception ignore) { }

    removeAdsPref = n0.g.A("pref_remove_ads");
    n0.g.D(removeAdsPref);
    revokePref = n0.g.A("pref_debug_revoke_purchase");
    n0.g.D(revokePref);
    // The client is created before the click listeners are attached.
    initBillingClient(null);
    removeAdsPref.z_3 = new PreferenceBillingListener(this);
    revokePref.z_3 = new RevokeClickListener(this);
  }

  public FirebaseAnalytics analytics;
  public Preference removeAdsPref;
  public Preference revokePref;

  public final BillingListener purchaseListener = new BillingListener(12, this);

  public h2.c_2 billingClient;
  public final PreferenceBillingListener pendingListener = new PreferenceBillingListener(this);
  public boolean billingConnected;
  public boolean isPremium;
  public h2.m_2 billingParams;
  public Purchase premiumPurchase;

  public final void queryPurchases() {
    // Premium is cleared before the asynchronous in-app purchase query starts.
    isPremium = false;
    // request purchases
    h2.c_2 billingClient = this.billingClient;
    h2.k_2 params = new h2.k_2(0);
    params.v = "inapp";
    billingClient.f(params.a(), new PurchaseCallbackWriter(this));
  }

  public final void applyAdsRemoved() {
    removeAdsPref.u(false);
    n0.g.D(removeAdsPref);
    try {
      // A failed write to the splash preferences is ignored.
      SharedPreferences.Editor sharedPrefEditor = k().getSharedPreferences("pref_file_splash", Context.MODE_PRIVATE).edit();
      sharedPrefEditor.putBoolean("pref_open_ad_block", true);
      sharedPrefEditor.apply();
    } catch (Exception ignore) { }
  }


  public final void showUpgradeDialog(String str) {

    // Every attempt is logged, including those that only restart billing.
    logBillingEvent("Dialog attempt", str);

    // Without a connected, ready client, a non-premium user triggers a new client setup carrying
    // str; premium users stop here.
    if (isPremium || billingClient == null || !billingClient.c() || !billingConnected) {
      if (!isPremium) {
        initBillingClient(str);
      }
      return;
    }

    logBillingEvent("Dialog requested", str);

    m3_2 productParamsBuilder = new m3_2((g0_2) null);
    productParamsBuilder.D(billingParams);
    u6.p_2 of = u6.g_2.r(productParamsBuilder.o());
    h2.e_2 flowParamsBuilder = new h2.e_2(0);
    flowParamsBuilder.y = new ArrayList<>(of);
    h2.h_2 flowParams = flowParamsBuilder.a();
    h2.i_2 result = billingClient.d(i(), flowParams);
    String action;
    // Only code 0 counts as shown; otherwise the label becomes the code, e.g. "doUpgradeDialog:7".
    if (result.b == 0) {
      action = "Dialog shown";
    } else {
      logBillingEvent("Dialog fail", str);
      str = "doUpgradeDialog:" + result.b;
      action = "BillingResponseNotOk";
    }
    logBillingEvent(action, str);
  }

  public final void initBillingClient(String str) {
    Context context = k();
    if (context == null) {
      throw new IllegalArgumentException("Please provide a valid Context.");
    }
    BillingListener listener = purchaseListener;
    if (listener == null) {
      throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
    }
    // The listener is non-null after the check, so the listener constructor is always used.
    h2.c_2 client = listener != null
        ? new h2.c_2(context, listener)
        : new h2.c_2(context);
    // Each call creates a new client and overwrites the field.
    this.billingClient = client;
    // Connection runs asynchronously; str is forwarded to the state listener.
    client.g(new BillingStateListener(this, str, 29));
  }

  public final void logBillingEvent(String action, String label) {
    if (analytics != null) {
      Bundle Bundle = new Bundle();
      // All events go under "v3_billing" with the fixed location "timer list".
      Bundle.putString("location", "timer list");
      Bundle.putString("action", action);
      Bundle.putString("label", label);
      analytics.a(Bundle, "v3_billing");
    }
  }

  @Override
  public final void t(int i, int i2, Intent intent) {
    super.t(i, i2, intent);
  }

  @Override
  public final void x() {
    // The connection is ended only if it was established.
    if (billingConnected && billingClient != null) {
      billingClient.b();
    }
    X = true;
  }
}
