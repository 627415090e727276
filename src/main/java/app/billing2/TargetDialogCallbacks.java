package app.billing2;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.dialog.ResultListener;

import billing.AcknowledgeParams;
import billing.BillingResponse;
import billing.PurchaseQueryBuilder;
import billing.PurchasesUpdateCallback;

import paramsbuilder.AcknowledgeParamsBuilder;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

/**
 * Handles the target-countdown dialog result and purchase updates from the billing client.
 */
public final class TargetDialogCallbacks implements PurchasesUpdateCallback, ResultListener {
    public final Main activity;
    public TargetDialogCallbacks(Main main) {
        this.activity=main;
    }

    @Override
    public final void accept(int value) {
        // Saves only after both the timer and the button label hold the new value.
        activity.timer.setTargetCountdown(value);
        Main.setTextFromResource(activity.targetCountdownButton, value);
        activity.saveTimerState();
    }

    @Override
    public final void onPurchasesUpdated(BillingResponse billingResult, List<Purchase> purchases) {
        // Every purchase in the list is checked, unlike the query callback, which looks only at
        // the first.
        if (billingResult.responseCode == 0
                && purchases != null) {
            for (Purchase purchase : purchases) {
                if (purchase.a().contains(activity.getString(R.string.play_premium_id))) {
                    switch (purchase.b()) {
                        case Purchase.PurchaseState.PURCHASED:
                            if (!purchase.d()) {
                                AcknowledgeParamsBuilder paramsBuilder = AcknowledgeParams.builder();
                                paramsBuilder.purchaseToken = purchase.c();
                                AcknowledgeParams acknowledgeParams =  paramsBuilder.build();

                                activity.billingClient.acknowledgePurchase(acknowledgeParams, activity.lapPurchaseListener);
                                activity.logAnalyticsEvent("IsPremium",  "onPurchasesUpdated : new 1");

                                // Ads are removed immediately, without waiting for the
                                // acknowledgement response.
                                activity.adsRemoved = true;
                                activity.destroyAds();
                            } else {
                                activity.logAnalyticsEvent("IsPremium",  "onPurchasesUpdated : existing");
                                // Clears adsRemoved and re-queries in-app purchases;
                                // MainDialogCallbacks.onPurchasesResponse then sets the final ad
                                // state.
                                activity.adsRemoved = false;
                                PurchaseQueryBuilder queryBuilder = new PurchaseQueryBuilder(0);
                                queryBuilder.productType = "inapp";
                                activity.billingClient.queryPurchases(queryBuilder.build(), new MainDialogCallbacks(activity));


                            }
                            break;
                        default:
                            String message = "onPurchasesUpdated: " + purchase.b();
                            activity.logAnalyticsEvent("UnexpectedPurchaseState",  message);

                    }
                } else {

                    String message = "onPurchasesUpdated:" + purchase.a().toString();
                    activity.logAnalyticsEvent("Sku  wrong",  message);

                }
            }
        } else {
            // This branch is also reached with response 0 and a null list, which is logged as
            // BillingResponseNotOk with code 0.
            String message;
            // 1 is the user-cancelled response code
            if (billingResult.responseCode == 1) {
                message = "onPurchasesUpdated:" + billingResult.responseCode;
                activity.logAnalyticsEvent("Dialog cancelled",  message);

            } else {
                message = "onPurchasesUpdated:" + billingResult.responseCode;
                activity.logAnalyticsEvent("BillingResponseNotOk",  message);
            }
        }
    }
}
