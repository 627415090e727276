package app.billing2;

import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.Nullable;

import billing.BillingResponse;

import uk.co.galvator.timer.split.Main;

public final class BillingResultHandler {
    public final Main activity;

    public BillingResultHandler(Main activity) {
        this.activity=activity;
    }

    /**
     * A null result skips only the log line; the banner ad still loads whenever ad consent allows
     * it.
     */
    public final void logBillingResult(@Nullable BillingResponse billingResult) {
        if (billingResult != null) {
            int responseCode = billingResult.responseCode;
            String debugMessage = billingResult.debugMessage;
            Log.w(ContentValues.TAG, String.format("%s: %s", responseCode, debugMessage));
        }
        if (activity.adConsent.isAdAllowed()) {
            activity.loadBannerAd();
        }
    }
}
