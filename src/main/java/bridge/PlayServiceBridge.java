/*
 * Reacts to Main's billing connection. Success marks purchases as ready and starts the in-app
 * purchase check, and failure goes to BillingResultHandler. A disconnect only clears the ready
 * flag.
 */
package bridge;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.QueryPurchasesParams;

import app.billing2.BillingResultHandler;

import uk.co.galvator.timer.split.Main;

/**
 * Billing connection listeners behind a kind; 27 is Main's: once connected, the in-app purchases
 * are checked (MainDialogCallbacks); a failed setup is logged by BillingResultHandler, which
 * still loads the banner when consent allows.
 */
public final class PlayServiceBridge implements BillingClientStateListener {
    public final Main main;
    public final Object extra;
    public final int kind;

    public PlayServiceBridge(Main main, Object extra, int kind) {
        this.main = main;
        this.extra = extra;
        this.kind = kind;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            // purchasesReady follows the connection, set here and cleared on disconnect; nothing
            // in this class reconnects.
            main.purchasesReady = true;
            // The "inapp" type limits the query to one-time products, so subscriptions are left
            // out; MainDialogCallbacks receives the purchase list.
            main.billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType("inapp").build(), main.dialogCallbacks);
        } else {
            new BillingResultHandler(main).logBillingResult(billingResult);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        main.purchasesReady = false;
    }
}
