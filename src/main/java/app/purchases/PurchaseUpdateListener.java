/*
 * Receives the outcome of a purchase flow started from the timer list. Purchases go on to the same
 * code that checks queried purchases; otherwise the reason the flow ended is logged.
 */
package app.purchases;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.List;

import listeners.BillingListener;

import uk.co.galvator.timer.split.TimerList;

/**
 * Purchases-updated listeners behind a kind; 7 is TimerList's: a completed purchase is handled as
 * a purchase query result (BillingListener 13); a cancelled or failed flow is logged.
 */
public final class PurchaseUpdateListener implements PurchasesUpdatedListener {
    public final int kind;
    public final TimerList timerList;

    public PurchaseUpdateListener(int kind, TimerList timerList) {
        this.kind = kind;
        this.timerList = timerList;
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int code = billingResult.getResponseCode();
        // An OK code with a null list falls to the logging branch and is logged as
        // BillingResponseNotOk.
        if (code == BillingClient.BillingResponseCode.OK && purchases != null) {
            // A new BillingListener of kind 13 reuses the purchase-check handler, so a fresh
            // purchase removes ads, unlocks timers and is acknowledged exactly as on a later
            // check.
            new BillingListener(13, timerList).onQueryPurchasesResponse(billingResult, purchases);
        } else {
            timerList.logBillingEvent(code == BillingClient.BillingResponseCode.USER_CANCELED ? "Dialog cancelled" : "BillingResponseNotOk", "onPurchasesUpdated:" + code);
        }
    }
}
