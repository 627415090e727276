/*
 * Stand-in for Google Play Billing (not served here). The details of one product, as the store lists it.
 */
package com.android.billingclient.api;

public final class ProductDetails {
    private final String productId;

    ProductDetails(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
