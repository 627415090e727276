/*
 * Logs a billing result's response code and debug message when one is given, then loads Main's
 * banner ad if ad consent has been obtained.
 */
package app.billing2;

import android.content.ContentValues;
import android.util.Log;

import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingResult;

import uk.co.galvator.timer.split.Main;

public final class BillingResultHandler {
    public final Main activity;

    public BillingResultHandler(Main activity) {
        this.activity=activity;
    }

    public final void logBillingResult(@Nullable BillingResult billingResult) {
        if (billingResult != null) {
            int responseCode = billingResult.getResponseCode();
            String debugMessage = billingResult.getDebugMessage();
            Log.w(ContentValues.TAG, String.format("%s: %s", responseCode, debugMessage));
        }
        // Runs even when billingResult is null, so the ad load does not depend on having a result.
        if (activity.consentInformation.isConsentObtained()) {
            activity.loadBannerAd();
        }
    }
}
