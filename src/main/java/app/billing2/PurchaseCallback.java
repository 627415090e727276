package app.billing2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.internal.ads.f40;

import listeners.BillingListener;

import java.util.ArrayList;

import uk.co.galvator.timer.split.R;
import uk.co.galvator.timer.split.TimerList;

/**
 * Serves two roles: as setup listener its target is the TimerList; as product-details listener its
 * target is the setup callback, whose target is the TimerList.
 */
public final class PurchaseCallback implements h2.n_2, h2.d_2 {
  public final Object target;
  public final String sku;

  public PurchaseCallback(@NonNull Object target, @Nullable String sku) {
    this.target = target;
    this.sku = sku;
  }

  // On Reply SKU Details; target is the setup callback that holds the TimerList
  @Override
  public final void b(@NonNull h2.i_2 result, ArrayList skuDetailsList) {
    TimerList timerList;
    String label;
    String action;
    if (result.b == 0) {
      if (!skuDetailsList.isEmpty()) {
        PurchaseCallback setupCallback = (PurchaseCallback) target;
        // Only the first returned product is checked, and it must match the requested sku.
        if (((h2.m_2) skuDetailsList.get(0)).c.equals(sku)) {
          ((TimerList) setupCallback.target).billingProduct = (h2.m_2) skuDetailsList.get(0);
          TimerList owner = (TimerList) setupCallback.target;
          owner.adsRemoved = false;
          // check purchases
          h2.c_2 billingClient = owner.billingClient;
          h2.k_2 params = new h2.k_2(0);
          params.v = "inapp";
          billingClient.f(params.a(), new BillingListener(13, owner));
          // Marked ready as soon as the purchase query is started, not when it finishes.
          owner.billingReady = true;
          String requestedSku = setupCallback.sku;
          // The purchase flow opens only if a sku was requested and ads are not yet removed.
          if (requestedSku != null && !owner.adsRemoved) {
            owner.launchBillingFlow(requestedSku);
          }
          return;
        }

        timerList = (TimerList) setupCallback.target;
        // E.g. "querySkuDetailsAsync:0:other_id"; the code is always 0 here.
        label = "querySkuDetailsAsync:" + result.b + ":" + ((h2.m_2) skuDetailsList.get(0)).c;
        action = "Sku  wrong";
      } else {
        timerList = (TimerList) ((PurchaseCallback) target).target;
        label = "querySkuDetailsAsync:" + result.b;
        action = "Sku  empty";
      }
    } else {
      timerList = (TimerList) ((PurchaseCallback) target).target;
      label = "querySkuDetailsAsync:" + result.b;
      action = "BillingResponseNotOk";
    }
    timerList.logBillingEvent(action, label);
  }


  // On Billing Setup Complete
  @Override
  public final void e(@NonNull h2.i_2 result) {
    TimerList timerList = (TimerList) target;
    // Stays false until a matching product comes back.
    timerList.billingReady = false;

    if (result.b == 0) {
      String skuName = timerList.getString(R.string.play_premium_id);

      f40 productBuilder = new f40(0);
      productBuilder.v = skuName;
      productBuilder.w = "inapp";

      // Asks for details of the single in-app product named by play_premium_id.
      u6.p_2 of = u6.g_2.r(productBuilder.a());

      f.r paramsBuilder = new f.r((d.b_2) null);
      paramsBuilder.l(of);
      l8.c_2 params = new l8.c_2(paramsBuilder);
      timerList.billingClient.e(params, new PurchaseCallback(this, skuName));
    } else {
      timerList.logBillingEvent("BillingResponseNotOk", "onBillingSetupFinished:" + result.b);
    }
  }


  // On Billing Service Disconnected
  @Override
  public final void f() {
    ((TimerList) target).logBillingEvent("Disconnected", "onBillingSetupFinished");
  }

}
