/*
 * Handles the two-step Play Billing setup for the timer list. Used as a connection listener, an
 * instance's target is the TimerList; on an OK setup it queries details for the premium in-app
 * product and passes a second instance whose target is itself and whose sku is that product id. On
 * a matching reply, that second instance stores the product on the TimerList, starts a purchase
 * query, marks billing ready and may open the upgrade dialog. Every other outcome becomes one
 * analytics event. The target field therefore holds a different type in each role.
 */
package app.billing2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import listeners.BillingListener;

import java.util.Collections;
import java.util.List;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;

public final class PurchaseCallback implements ProductDetailsResponseListener, BillingClientStateListener {
  /**
   * A TimerList in the connection role, or the setup PurchaseCallback in the product-details role;
   * the casts below depend on this.
   */
  public final Object target;
  /**
   * In the details role, this is the product id the reply must match. In the connection role, it
   * is the product for which doUpgradeDialog opens once details arrive, or null for none.
   */
  public final String sku;

  public PurchaseCallback(@NonNull Object target, @Nullable String sku) {
    this.target = target;
    this.sku = sku;
  }

  // On Reply SKU Details; target is the setup callback that holds the TimerList
  @Override
  public final void onProductDetailsResponse(@NonNull BillingResult result, List<ProductDetails> skuDetailsList) {
    TimerList timerList;
    String label;
    String action;
    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      if (!skuDetailsList.isEmpty()) {
        PurchaseCallback setupCallback = (PurchaseCallback) target;
        // Only the first entry is checked, since the query asked for a single product.
        if (skuDetailsList.get(0).getProductId().equals(sku)) {
          ((TimerList) setupCallback.target).billingProduct = skuDetailsList.get(0);
          TimerList owner = (TimerList) setupCallback.target;
          // Reset before the asynchronous purchase query is sent; BillingListener with code 13
          // handles that query's result.
          owner.adsRemoved = false;
          // check purchases
          BillingClient billingClient = owner.billingClient;
          QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType("inapp").build();
          billingClient.queryPurchasesAsync(params, new BillingListener(13, owner));
          owner.billingReady = true;
          // The sku of the connection-role instance, not this one's, decides whether the dialog
          // opens.
          String requestedSku = setupCallback.sku;
          if (requestedSku != null && !owner.adsRemoved) {
            owner.doUpgradeDialog(requestedSku);
          }
          return;
        }

        timerList = (TimerList) setupCallback.target;
        // Example: an OK reply (code 0) that returns product x gives the label
        // "querySkuDetailsAsync:0:x".
        label = "querySkuDetailsAsync:" + result.getResponseCode() + ":" + skuDetailsList.get(0).getProductId();
        action = "Sku  wrong";
      } else {
        timerList = (TimerList) ((PurchaseCallback) target).target;
        label = "querySkuDetailsAsync:" + result.getResponseCode();
        action = "Sku  empty";
      }
    } else {
      timerList = (TimerList) ((PurchaseCallback) target).target;
      label = "querySkuDetailsAsync:" + result.getResponseCode();
      action = "BillingResponseNotOk";
    }
    // Every path that does not store the product ends here.
    timerList.logBillingEvent(action, label);
  }


  // On Billing Setup Complete
  @Override
  public final void onBillingSetupFinished(@NonNull BillingResult result) {
    TimerList timerList = (TimerList) target;
    // Billing counts as not ready until a matching product-details reply sets the flag again.
    timerList.billingReady = false;

    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
      String skuName = timerList.getString(R.string.play_premium_id);

      QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
          .setProductId(skuName).setProductType("inapp").build();

      List<QueryProductDetailsParams.Product> products = Collections.singletonList(product);

      QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(products).build();
      // The new instance's target is this one, so its reply can reach both the TimerList and this
      // instance's sku.
      timerList.billingClient.queryProductDetailsAsync(params, new PurchaseCallback(this, skuName));
    } else {
      timerList.logBillingEvent("BillingResponseNotOk", "onBillingSetupFinished:" + result.getResponseCode());
    }
  }


  // On Billing Service Disconnected
  @Override
  public final void onBillingServiceDisconnected() {
    ((TimerList) target).logBillingEvent("Disconnected", "onBillingSetupFinished");
  }

}
