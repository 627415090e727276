package app.billing2;

import a1.y_2;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.android.billingclient.api.Purchase;
import com.google.android.gms.internal.measurement.m3_2;

import h2.v_2;

/**
 * Debug preference click handler that consumes the premium purchase on this device. It acts only
 * when premium is set and the billing client reports ready.
 */
public final class RevokeClickListener implements a1.n_2 {

  @NonNull
  public final SettingsFragment settings;

  public RevokeClickListener(@NonNull SettingsFragment settings) {
    this.settings = settings;
  }

  @Override
  public final void a(Preference preference) {
    if (!settings.isPremium) return;
    h2.c_2 billingClient = settings.billingClient;
    if (billingClient == null || !billingClient.c()) {
      return;
    }

    Purchase premiumPurchase = settings.premiumPurchase;
    if (premiumPurchase != null) {
      @Nullable String purchaseToken = premiumPurchase.c();

      // Consume the purchase so it is removed from this device
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      h2.k_2 consumeParams = new h2.k_2(0);
      consumeParams.v = purchaseToken;
      // The consume result goes to a fresh listener bound to the same settings fragment.
      RevokeClickListener listener = new RevokeClickListener(settings);
      m3_2 logger;
      h2.i_2 result;
      int reason;
      if (!billingClient.c()) {
        logger = billingClient.f;
        result = h2.t_2.j;
        reason = 2;
      } else {
        // Queued consume request; its result is delivered to the listener later
        if (billingClient.l(new v_2(billingClient, consumeParams, listener, 1), 30000L,
            new i0.a_2(billingClient, listener, consumeParams, 8, 0), billingClient.h()) != null) {
          // A non-null return means the consume was queued and its result arrives later; otherwise
          // the failure below is logged and reported at once.
          return;
        }
        result = billingClient.j();
        logger = billingClient.f;
        reason = 25;
      }
      logger.G(v8.l_2.B(reason, 4, result));
      listener.onRevokeResult(result);
    }
  }

  public final void onRevokeResult(h2.i_2 result) {
    // Only response code 0 counts as success. The two preference writes are wrapped separately, so
    // one failing still lets the other run.
    if (result.b == 0) {
      settings.queryPurchases();

      try {
        SharedPreferences.Editor sharedPrefEditor = settings.i().getSharedPreferences("pref_file_splash", Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putBoolean("pref_open_ad_block", false);
        // Free timer allowance returns to 3 in both preference files.
        sharedPrefEditor.putInt("timer_list_free", 3);
        sharedPrefEditor.apply();
      } catch (Exception ignore) {
      }

      try {
        Context ctx = settings.i();
        SharedPreferences.Editor sharedPrefEditor = ctx.getSharedPreferences(y_2.a(ctx), Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putInt("timer_list_free", 3);
        sharedPrefEditor.apply();
      } catch (Exception ignore) {
      }
    }
  }
}
