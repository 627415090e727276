/*
 * Receives the target countdown dialog's value and the billing client's purchase updates for Main.
 * accept stores the countdown, shows it on targetCountdownButton and saves state. After an OK
 * result, onPurchasesUpdated handles each purchase: a new premium purchase is acknowledged and
 * removes ads at once, while an already acknowledged one clears adsRemoved and re-queries so that
 * MainDialogCallbacks decides. Any other result is logged as cancelled or failed.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.List;

import app.dialog.ResultListener;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

public final class TargetDialogCallbacks implements PurchasesUpdatedListener, ResultListener {
    public final Main activity;
    public TargetDialogCallbacks(Main main) {
        this.activity=main;
    }

    @Override
    public final void accept(int value) {
        activity.timer.setTargetCountdown(value);
        Main.setCountdownText(activity.targetCountdownButton, value);
        activity.saveTimerState();
    }

    @Override
    public final void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // An OK code with a null list falls to the else branch and is logged as not OK with its
        // code.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                && purchases != null) {
            // Every purchase is handled, unlike the query path, which looks only at the first.
            for (Purchase purchase : purchases) {
                if (purchase.getProducts().contains(activity.getString(R.string.play_premium_id))) {
                    switch (purchase.getPurchaseState()) {
                        case Purchase.PurchaseState.PURCHASED:
                            // Ads are removed right after the acknowledgement is sent, without
                            // waiting for its result, which arrives at Main.dialogCallbacks.
                            if (!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();

                                activity.billingClient.acknowledgePurchase(acknowledgeParams, activity.dialogCallbacks);
                                activity.logAnalyticsEvent("IsPremium",  "onPurchasesUpdated : new 1");

                                activity.adsRemoved = true;
                                activity.destroyAds();
                            } else {
                                activity.logAnalyticsEvent("IsPremium",  "onPurchasesUpdated : existing");
                                // Clears adsRemoved and re-queries in-app purchases;
                                // MainDialogCallbacks.onQueryPurchasesResponse then sets the final ad
                                // state.
                                activity.adsRemoved = false;
                                QueryPurchasesParams queryParams = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
                                activity.billingClient.queryPurchasesAsync(queryParams, new MainDialogCallbacks(activity));


                            }
                            break;
                        // Other states, such as pending, are only logged and leave ads unchanged.
                        default:
                            String message = "onPurchasesUpdated: " + purchase.getPurchaseState();
                            activity.logAnalyticsEvent("UnexpectedPurchaseState",  message);

                    }
                } else {

                    // Products other than the premium id are logged with their product list.
                    String message = "onPurchasesUpdated:" + purchase.getProducts().toString();
                    activity.logAnalyticsEvent("Sku  wrong",  message);

                }
            }
        } else {
            String message;
            // A user cancel is logged under its own event name, apart from other non-OK codes.
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
                message = "onPurchasesUpdated:" + billingResult.getResponseCode();
                activity.logAnalyticsEvent("Dialog cancelled",  message);

            } else {
                message = "onPurchasesUpdated:" + billingResult.getResponseCode();
                activity.logAnalyticsEvent("BillingResponseNotOk",  message);
            }
        }
    }
}
