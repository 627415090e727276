/*
 * Handles remove-ads purchases for two screens, and which method is called decides the screen.
 * onPurchasesUpdated casts target to SettingsFragment, and onQueryPurchasesResponse casts it to
 * TimerList, so the kind must match the target's type or the cast fails. A purchase counts only
 * when its products include the premium id and its state is PURCHASED.
 */
package listeners;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import app.billing2.SettingsFragment;
import app.timer.adapter.TimerListAdapter;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;

/**
 * Purchase listeners behind a kind. 12 is SettingsFragment's purchases-updated listener: a bought
 * remove-ads product is acknowledged (PreferenceBillingListener) or, when already acknowledged,
 * the purchases are checked again. 13 is TimerList's purchase query result: the remove-ads
 * product removes the ads and unlocks every timer, and is acknowledged if it was not yet.
 */
public final class BillingListener implements PurchasesUpdatedListener, PurchasesResponseListener {
    public final int kind;
    public final Object target;

    public BillingListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        SettingsFragment fragment = (SettingsFragment) target;
        int code = billingResult.getResponseCode();
        // A cancelled flow is logged apart from other failures, and an OK code with no list is
        // logged as a failure too.
        if (code != BillingClient.BillingResponseCode.OK || purchases == null) {
            fragment.logBillingEvent(code == BillingClient.BillingResponseCode.USER_CANCELED ? "Dialog cancelled" : "BillingResponseNotOk", "onPurchasesUpdated:" + code);
            return;
        }
        // Every matching purchase is handled, because the loop does not stop at the first match.
        for (Purchase purchase : purchases) {
            // Purchases that are still pending are skipped until they reach PURCHASED.
            if (purchase.getProducts().contains(fragment.getString(R.string.play_premium_id))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                fragment.premiumPurchase = purchase;
                if (!purchase.isAcknowledged()) {
                    // An unacknowledged purchase is acknowledged, with pendingListener receiving
                    // the result; an acknowledged one starts a fresh purchase check instead.
                    fragment.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), fragment.pendingListener);
                } else {
                    fragment.queryPurchases();
                }
            }
        }
    }

    @Override
    public final void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        TimerList timerList = (TimerList) target;
        for (Purchase purchase : purchases) {
            if (purchase.getProducts().contains(timerList.getString(R.string.play_premium_id))
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                // Premium is applied before the acknowledgement is sent, so ads and locks are
                // removed whatever the acknowledgement's outcome.
                timerList.adsRemoved = true;
                timerList.destroyBannerAd();
                TimerListAdapter adapter = timerList.timerAdapter;
                adapter.unlocked = true;
                adapter.notifyDataSetChanged();
                if (!purchase.isAcknowledged()) {
                    timerList.billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken()).build(), timerList.billingListener);
                }
                timerList.logBillingEvent("IsPremium", "checkIsPremiumActive");
                // Returning at the first match means the freemium log below runs only when no
                // purchase qualified, including for an empty list.
                return;
            }
        }
        timerList.logBillingEvent("Freemium session", "checkIsPremiumActive: ");
    }
}
