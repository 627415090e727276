/*
 * Stand-in for Google Play Billing's client (not served here). It answers as the store does for
 * a user who has bought nothing: setup succeeds, the asked products have details, no purchase is
 * owned, and a purchase flow ends cancelled by the user. Only a test's own call
 * (addTestPurchase, failNextSetup) changes that. Answers come on the main thread.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {
    private static final List<Purchase> owned = new ArrayList<>();
    private static int nextSetupCode = BillingResponseCode.OK;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** For tests only: the store then owns this purchase. */
    public static void addTestPurchase(Purchase purchase) {
        owned.add(purchase);
    }

    /** For tests only: forgets every purchase and failure set by a test. */
    public static void clearTestState() {
        owned.clear();
        nextSetupCode = BillingResponseCode.OK;
    }

    /** For tests only: the next startConnection answers this code. */
    public static void failNextSetup(int responseCode) {
        nextSetupCode = responseCode;
    }

    /**
     * The context is ignored here; the real builder requires a non-null context.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int code) {
        return new BillingResult(code, code == BillingResponseCode.OK ? "" : "stand-in response " + code);
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        int code = nextSetupCode;
        nextSetupCode = BillingResponseCode.OK;
        ready = code == BillingResponseCode.OK;
        handler.post(() -> stateListener.onBillingSetupFinished(result(code)));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        List<ProductDetails> details = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            details.add(new ProductDetails(product.productId));
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onProductDetailsResponse(result(code), code == BillingResponseCode.OK ? details : new ArrayList<>()));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        if ("inapp".equals(params.productType)) {
            purchases.addAll(owned);
        }
        int code = ready ? BillingResponseCode.OK : BillingResponseCode.SERVICE_DISCONNECTED;
        handler.post(() -> responseListener.onQueryPurchasesResponse(result(code), purchases));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!ready) {
            return result(BillingResponseCode.SERVICE_DISCONNECTED);
        }
        handler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null));
        return result(BillingResponseCode.OK);
    }

    /**
     * Answers even when not ready, unlike the real client, which reports SERVICE_DISCONNECTED
     * without a set-up connection; consumeAsync below does the same.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        int code = BillingResponseCode.ITEM_NOT_OWNED;
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                purchase.acknowledged = true;
                code = BillingResponseCode.OK;
            }
        }
        int answer = code;
        handler.post(() -> responseListener.onAcknowledgePurchaseResponse(result(answer)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        boolean removed = owned.removeIf(purchase -> purchase.getPurchaseToken().equals(params.purchaseToken));
        int code = removed ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED;
        handler.post(() -> responseListener.onConsumeResponse(result(code), params.purchaseToken));
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing in this stub, so build works without it; the real builder's build throws
         * unless pending purchases were enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_NOT_OWNED = 8;
    }
}
