package app.billing2;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.dialog.ResetListener;
import app.dialog.ResultListener;

import billing.AcknowledgeCallback;
import billing.AcknowledgeParams;
import billing.BillingResponse;
import billing.PurchasesCallback;

import paramsbuilder.AcknowledgeParamsBuilder;

import uk.co.galvator.timer.split.Main;
import uk.co.galvator.timer.split.R;

/**
 * Shared callback for the reset and start-countdown dialogs and for purchase acknowledgement and
 * query results.
 */
public final class MainDialogCallbacks implements ResultListener, AcknowledgeCallback, PurchasesCallback, ResetListener {
    public final Main activity;

    public MainDialogCallbacks(Main main) {
        this.activity=main;
    }

    @Override
    public void reset() {
        activity.resetTimer(false);
    }

    @Override
    public void accept(int value) {
        activity.timer.setStartCountdown(value);
        if (activity.timer.isPending()) {
            Main.setTextFromResource(activity.currentLapNumberText, value);
        }
        activity.saveTimerState();
    }

    @Override
    public void onAcknowledgeResponse(BillingResponse billingResult) {
        // Response code 0 is the billing OK code; only then are ads removed.
        if (billingResult.responseCode == 0) {
            activity.adsRemoved = true;
            activity.destroyAds();
            activity.logAnalyticsEvent("IsPremium",  "new 2");
        } else {
            String message = "AcknowledgePurchaseResponseListener:" + billingResult.responseCode;
            activity.logAnalyticsEvent("BillingResponseNotOk",  message);
        }
    }

    @Override
    public void onPurchasesResponse(List<Purchase> purchases) {
        String message = "checkIsPremiumActive: ";


        // Only the first purchase is examined; a null or empty list is logged as a free session.
        if (purchases != null && !purchases.isEmpty()) {
            Purchase purchase = purchases.get(0);

            if (purchase.a().contains(activity.getString(R.string.play_premium_id))) {
                switch (purchase.b()) {
                    case Purchase.PurchaseState.PURCHASED:
                        activity.adsRemoved = true;
                        if (!purchase.d()) {
                            // adsRemoved is already true before the acknowledgement finishes; its
                            // result goes to lapPurchaseListener.
                            AcknowledgeParamsBuilder paramsBuilder = AcknowledgeParams.builder();
                            paramsBuilder.purchaseToken = purchase.c();
                            AcknowledgeParams acknowledgeParams =  paramsBuilder.build();
                            activity.logAnalyticsEvent("IsPremium",  "checkIsPremiumActive : new 1");


                            activity.billingClient.acknowledgePurchase(acknowledgeParams, activity.lapPurchaseListener);
                        } else {
                            activity.logAnalyticsEvent("IsPremium",  "checkIsPremiumActive : existing");
                        }
                        break;
                    default:
                        message += purchase.b();
                        activity.logAnalyticsEvent(
                               "UnexpectedPurchaseState",  message);
                }
            } else {
                message = "checkIsPremiumActive:" + purchase.a().toString();
                activity.logAnalyticsEvent("Sku  wrong",  message);

            }
        } else {
            activity.logAnalyticsEvent("Freemium session",  message);
        }

        // Without premium, the cached dialogs are dropped so the touch handlers build new ones on
        // next use.
        if (activity.adsRemoved) {
            activity.destroyAds();
        } else {
            activity.lapAdapterCumulative = null;
            activity.lapAdapterStats = null;
            activity.lapListAdapterUnused = null;
            activity.adapterUnused = null;
            activity.lapFlashAdapter = null;
        }

    }
}
