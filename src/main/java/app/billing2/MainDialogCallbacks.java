/*
 * Callback hub for Main's dialogs and its billing client: reset carries out a confirmed timer
 * reset, accept stores a new start countdown, and the two billing responses decide whether ads are
 * removed. A purchase query response may start an acknowledgement whose result comes back to
 * onAcknowledgePurchaseResponse through Main.dialogCallbacks. Every method works on the shared
 * Main instance.
 */
package app.billing2;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;

import java.util.List;

import app.dialog.ResetListener;
import app.dialog.ResultListener;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

public final class MainDialogCallbacks implements ResultListener, AcknowledgePurchaseResponseListener, PurchasesResponseListener, ResetListener {
    public final Main activity;

    public MainDialogCallbacks(Main main) {
        this.activity=main;
    }

    @Override
    public void reset() {
        // Passes false to resetTimer, as the unconfirmed reset tap in MainTouchListener does.
        activity.resetTimer(false);
    }

    @Override
    public void accept(int value) {
        activity.timer.setStartCountdown(value);
        // The countdown text is only refreshed while the timer has not started, but the new value
        // is saved either way.
        if (activity.timer.isPending()) {
            Main.setCountdownText(activity.currentLapNumberText, value);
        }
        activity.saveTimerState();
    }

    @Override
    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
        // Only an OK response removes the ads.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            activity.adsRemoved = true;
            activity.destroyAds();
            activity.logAnalyticsEvent("IsPremium",  "new 2");
        } else {
            String message = "AcknowledgePurchaseResponseListener:" + billingResult.getResponseCode();
            activity.logAnalyticsEvent("BillingResponseNotOk",  message);
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
        String message = "checkIsPremiumActive: ";


        // Only the first purchase in the list is checked; a null or empty list is logged as a free
        // session.
        if (purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);

            // A product other than the premium id is logged with its product list and leaves
            // adsRemoved unchanged.
            if (purchase.getProducts().contains(activity.getString(R.string.play_premium_id))) {
                switch (purchase.getPurchaseState()) {
                    case Purchase.PurchaseState.PURCHASED:
                        activity.adsRemoved = true;
                        if (!purchase.isAcknowledged()) {
                            // adsRemoved is already true before the acknowledgement finishes; its
                            // result goes to dialogCallbacks.
                            AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                            activity.logAnalyticsEvent("IsPremium",  "checkIsPremiumActive : new 1");


                            activity.billingClient.acknowledgePurchase(acknowledgeParams, activity.dialogCallbacks);
                        } else {
                            activity.logAnalyticsEvent("IsPremium",  "checkIsPremiumActive : existing");
                        }
                        break;
                    default:
                        // Any state other than PURCHASED, such as pending, is appended to the
                        // message and logged, and ads stay.
                        message += purchase.getPurchaseState();
                        activity.logAnalyticsEvent(
                               "UnexpectedPurchaseState",  message);
                }
            } else {
                message = "checkIsPremiumActive:" + purchase.getProducts().toString();
                activity.logAnalyticsEvent("Sku  wrong",  message);

            }
        } else {
            activity.logAnalyticsEvent("Freemium session",  message);
        }

        // destroyAds also runs when adsRemoved was already true from before; when ads stay, the
        // five cached settings dialogs are dropped, and MainTouchListener builds a new one on the
        // next tap.
        if (activity.adsRemoved) {
            activity.destroyAds();
        } else {
            activity.startCountdownDialog = null;
            activity.targetCountdownDialog = null;
            activity.targetTimeDialog = null;
            activity.speedDistanceDialog = null;
            activity.speedUnitsDialog = null;
        }

    }
}
