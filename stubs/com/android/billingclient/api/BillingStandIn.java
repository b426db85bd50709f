// Stand-in for Google Play Billing (com.android.billingclient.api, 5.x/6.x API shape), which no
// registry here serves. Only the members the app calls; see BillingStandIn.
// Test hook of the stand-in: only a test's own call registers products or approves a purchase;
// nothing in the app calls this class.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class BillingStandIn {
    static final Map<String, ProductDetails> products = new LinkedHashMap<>();
    static final List<Purchase> purchases = new ArrayList<>();
    static String nextOrderId;

    private BillingStandIn() {
    }

    /** Makes the store know an in-app product, so product details queries return it. */
    public static void addProduct(String productId, String formattedPrice) {
        products.put(productId, new ProductDetails(productId, formattedPrice));
    }

    /** Makes the next launchBillingFlow deliver a PURCHASED purchase of its product with this order id. */
    public static void approveNextPurchase(String orderId) {
        nextOrderId = orderId;
    }

    /** Forgets every product, purchase and approval. */
    public static void reset() {
        products.clear();
        purchases.clear();
        nextOrderId = null;
    }
}
