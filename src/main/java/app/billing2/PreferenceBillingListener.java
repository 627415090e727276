package app.billing2;

import androidx.preference.Preference;

import billing.AcknowledgeCallback;
import billing.BillingResponse;

import preferences.PreferenceClickHandler;

public final class PreferenceBillingListener implements  PreferenceClickHandler, AcknowledgeCallback  {

    public final SettingsFragment owner;
    public PreferenceBillingListener(SettingsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPreferenceClick(Preference preference) {
            owner.showUpgradeDialog("preference");
    }

    @Override
    public final void onAcknowledgeResponse(BillingResponse billingResult) {
        final SettingsFragment owner = this.owner;
        // Response 0 marks premium and re-queries purchases; any other code is only logged.
        if (billingResult.responseCode == 0) {
            owner.isPremium = true;
            owner.queryPurchases();
            owner.logBillingEvent("IsPremium",   "new 2");
        } else {
            String message = "AcknowledgePurchaseResponseListener:" + billingResult.responseCode;
            owner.logBillingEvent("BillingResponseNotOk",  message);
        }
    }
}
