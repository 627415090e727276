/*
 * Drives the settings screen's billing setup in two steps on one object. The connection callback
 * asks for the remove-ads product details, with this object as the response listener. The details
 * callback stores them, checks existing purchases and opens the upgrade dialog if one was asked
 * for. A failure at either step is logged and ends the chain, and a disconnect clears the
 * connected flag.
 */
package connection;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;

import java.util.Collections;
import java.util.List;

import app.billing2.SettingsFragment;

import uk.co.galvator.timer.split.R;

/**
 * Billing connection listeners behind a kind; 29 is SettingsFragment's: once connected it asks
 * for the remove-ads product, keeps its details, checks the purchases and, when the connection
 * was made for an upgrade (obsId set), opens the upgrade flow.
 */
public final class BillingStateListener implements BillingClientStateListener, ProductDetailsResponseListener {
    public final SettingsFragment fragment;
    public final String obsId;
    public final int kind;

    public BillingStateListener(SettingsFragment fragment, String obsId, int kind) {
        this.fragment = fragment;
        this.obsId = obsId;
        this.kind = kind;
    }

    @Override
    public final void onBillingSetupFinished(BillingResult billingResult) {
        // The flag is written before the check, so a failed setup also marks the fragment as not
        // connected.
        fragment.billingConnected = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        if (!fragment.billingConnected) {
            fragment.logBillingEvent("BillingResponseNotOk", "onBillingSetupFinished:" + billingResult.getResponseCode());
            return;
        }
        // The product id comes from the same string resource the purchase listeners match
        // purchases against.
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(fragment.getString(R.string.play_premium_id)).setProductType("inapp").build();
        fragment.billingClient.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder()
                .setProductList(Collections.singletonList(product)).build(), this);
    }

    @Override
    public final void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
        // An OK response with no products still stops here, since get(0) below needs at least one
        // entry.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || productDetailsList.isEmpty()) {
            fragment.logBillingEvent("BillingResponseNotOk", "queryProductDetailsAsync:" + billingResult.getResponseCode());
            return;
        }
        // Only the first entry is kept, because the query asked for a single product.
        fragment.billingParams = productDetailsList.get(0);
        fragment.queryPurchases();
        // obsId is null when the connection was made only to load the product; a non-null id opens
        // the upgrade dialog once the details exist.
        if (obsId != null) {
            fragment.showUpgradeDialog(obsId);
        }
    }

    @Override
    public final void onBillingServiceDisconnected() {
        fragment.billingConnected = false;
        fragment.logBillingEvent("Disconnected", "onBillingSetupFinished");
    }
}
