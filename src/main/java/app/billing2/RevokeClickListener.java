/*
 * Preference click handler that consumes the premium in-app purchase held by a SettingsFragment,
 * and also the listener for that consume result. A click does nothing and returns false unless the
 * fragment reports premium and its BillingClient exists and is ready. Otherwise a consume request
 * for the stored purchase token is sent, with a fresh listener on the same fragment. On an OK
 * result the fragment re-queries purchases, and the free-timer and ad-block preferences are reset.
 */
package app.billing2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;

public final class RevokeClickListener implements Preference.OnPreferenceClickListener, ConsumeResponseListener {

  @NonNull
  public final SettingsFragment settings;

  public RevokeClickListener(@NonNull SettingsFragment settings) {
    this.settings = settings;
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // Returning false leaves the click unhandled.
    if (!settings.isPremium) return false;
    BillingClient billingClient = settings.billingClient;
    if (billingClient == null || !billingClient.isReady()) {
      return false;
    }

    Purchase premiumPurchase = settings.premiumPurchase;
    if (premiumPurchase != null) {
      @Nullable String purchaseToken = premiumPurchase.getPurchaseToken();

      // Consume the purchase so it is removed from this device
      if (purchaseToken == null) {
        throw new IllegalArgumentException("Purchase token must be set");
      }
      ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchaseToken).build();
      RevokeClickListener listener = new RevokeClickListener(settings);
      billingClient.consumeAsync(consumeParams, listener);
    }
    // Returns true even when no purchase is stored and no request is sent.
    return true;
  }

  @Override
  public final void onConsumeResponse(BillingResult result, String purchaseToken) {
    // Only OK counts as success. The two preference writes are wrapped separately, so
    // one failing still lets the other run.
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      // queryPurchases clears isPremium first and then refreshes purchase state asynchronously.
      settings.queryPurchases();

      try {
        SharedPreferences.Editor sharedPrefEditor = settings.getActivity().getSharedPreferences("pref_file_splash", Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putBoolean("pref_open_ad_block", false);
        // The free-timer count 3 goes to both the splash file here and the default preferences
        // file below; pref_open_ad_block is the flag that applyAdsRemoved sets to true.
        sharedPrefEditor.putInt("timer_list_free", 3);
        sharedPrefEditor.apply();
      } catch (Exception ignore) {
      }

      try {
        Context ctx = settings.getActivity();
        SharedPreferences.Editor sharedPrefEditor = ctx.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(ctx), Context.MODE_PRIVATE).edit();
        sharedPrefEditor.putInt("timer_list_free", 3);
        sharedPrefEditor.apply();
      } catch (Exception ignore) {
      }
    }
  }
}
