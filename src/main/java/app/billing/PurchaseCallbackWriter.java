/*
 * Handles two Play Billing callbacks for the premium purchase, each acting on a different target.
 * A purchase query result is checked against a SettingsFragment: the first purchase must carry the
 * premium product id and be PURCHASED, unacknowledged ones are acknowledged through the fragment's
 * billing client, and the fragment's preferences are updated. An OK acknowledge result is applied
 * to a TimerList by marking ads removed, destroying the banner and unlocking the adapter. Every
 * outcome is logged through logBillingEvent.
 */
package app.billing;

import app.billing2.SettingsFragment;

import app.timer.adapter.TimerListAdapter;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;

public final class PurchaseCallbackWriter implements PurchasesResponseListener, AcknowledgePurchaseResponseListener {
    /**
     * Cast to TimerList in one callback and to SettingsFragment in the other, so an instance built
     * for one type throws ClassCastException if the other callback fires.
     */
    public final Object target;

    public PurchaseCallbackWriter(Object targetObject) {
        this.target = targetObject;
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        int responseCode = billingResult.getResponseCode();
        TimerList timerList = (TimerList) target;
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            timerList.adsRemoved = true;
            timerList.destroyBannerAd();
            TimerListAdapter adapter = timerList.timerAdapter;
            // The adapter may not exist yet, so unlocking is skipped instead of dereferencing
            // null.
            if (adapter != null) {
                adapter.unlocked = true;
            }
            timerList.logBillingEvent("IsPremium", "new 2");
            return;
        }
        // Only the code is logged, so a code of 5 produces
        // "AcknowledgePurchaseResponseListener:5".
        String message = "AcknowledgePurchaseResponseListener:" + billingResult.getResponseCode();
        timerList.logBillingEvent("BillingResponseNotOk", message);
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List list) {
        String message = "checkIsPremiumActive: ";
        Purchase purchase;
        SettingsFragment fragment = (SettingsFragment) target;
        // A null or empty list means no purchase and is logged as a freemium session.
        if (list != null && !list.isEmpty()) {
            // Only the first purchase is examined and later entries are ignored.
            purchase = (Purchase) list.get(0);
            List skus = purchase.getProducts();
            String eventName;
            String details;
            if (skus.contains(fragment.requireContext().getString(R.string.play_premium_id))) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    fragment.premiumPurchase = purchase;
                    fragment.isPremium = true;
                    boolean existing = purchase.isAcknowledged();
                    eventName = "IsPremium";
                    // The acknowledge result goes to fragment.pendingListener, not to this object.
                    if (!existing) {
                        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                        fragment.logBillingEvent("IsPremium", "checkIsPremiumActive : new 1");
                        fragment.billingClient.acknowledgePurchase(params, fragment.pendingListener);
                    } else {
                        message = "checkIsPremiumActive : existing";
                        fragment.logBillingEvent(eventName, message);
                    }
                } else {
                    details = "checkIsPremiumActive: " + purchase.getPurchaseState();
                    eventName = "UnexpectedPurchaseState";
                    fragment.logBillingEvent(eventName, details);
                }
            } else {
                details = "checkIsPremiumActive:" + purchase.getProducts().toString();
                eventName = "Sku  wrong";
                fragment.logBillingEvent(eventName, details);
            }
        } else {
            String sessionEvent = "Freemium session";
            fragment.logBillingEvent(sessionEvent, message);
        }
        // isPremium is never reset here, so a flag already true keeps the ad-free path even when
        // this query found nothing.
        if (fragment.isPremium) {
            fragment.applyAdsRemoved();
            return;
        }
        // Otherwise removeAdsPref is shown checked, and revokePref is removed only if it was
        // checked.
        fragment.removeAdsPref.setChecked(true);
        fragment.getPreferenceScreen().addPreference(fragment.removeAdsPref);
        if (fragment.revokePref.isChecked()) {
            fragment.revokePref.setChecked(false);
            fragment.getPreferenceScreen().removePreference(fragment.revokePref);
        }
    }
}
