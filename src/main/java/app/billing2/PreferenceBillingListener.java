/*
 * Listener for a settings preference and for purchase acknowledgement in SettingsFragment: a click
 * opens the upgrade dialog tagged "preference", and an OK acknowledgement marks the fragment
 * premium, re-queries purchases and logs the event.
 */
package app.billing2;

import androidx.preference.Preference;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;

public final class PreferenceBillingListener implements  Preference.OnPreferenceClickListener, AcknowledgePurchaseResponseListener  {

    public final SettingsFragment owner;
    public PreferenceBillingListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
            owner.showUpgradeDialog("preference");
            // Returns true to mark the click as handled.
            return true;
    }

    @Override
    public final void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        final SettingsFragment owner = this.owner;
        // OK marks premium and re-queries purchases; any other code is only logged.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            owner.isPremium = true;
            owner.queryPurchases();
            owner.logBillingEvent("IsPremium",   "new 2");
        } else {
            String message = "AcknowledgePurchaseResponseListener:" + billingResult.getResponseCode();
            owner.logBillingEvent("BillingResponseNotOk",  message);
        }
    }
}
