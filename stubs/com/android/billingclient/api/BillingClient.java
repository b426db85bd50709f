// Stand-in for Google Play Billing (com.android.billingclient.api, 5.x/6.x API shape), which no
// registry here serves. Only the members the app calls; see BillingStandIn.
// No store is reached: the connection succeeds, and the store knows only the products and purchases a
// test registered through BillingStandIn, so by default there are no product details, no purchases,
// and a purchase flow ends with BILLING_UNAVAILABLE.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingClient {
    private final PurchasesUpdatedListener listener;
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public boolean isReady() {
        return ready;
    }

    public void startConnection(BillingClientStateListener stateListener) {
        ready = true;
        // Setup finishes at once on the caller's thread, before startConnection returns, where the
        // real client reports it later through the Play service.
        stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void endConnection() {
        ready = false;
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener responseListener) {
        List<ProductDetails> found = new ArrayList<>();
        if (ready) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = BillingStandIn.products.get(product.productId);
                if (details != null && ProductType.INAPP.equals(product.productType)) {
                    found.add(details);
                }
            }
        }
        responseListener.onProductDetailsResponse(status(), found);
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        List<Purchase> owned = new ArrayList<>();
        if (ready && ProductType.INAPP.equals(params.productType)) {
            owned.addAll(BillingStandIn.purchases);
        }
        responseListener.onQueryPurchasesResponse(status(), owned);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The purchase update reaches the listener before launchBillingFlow returns, with no
        // purchase screen shown, where the real flow reports it only after the user acts.
        String orderId = BillingStandIn.nextOrderId;
        BillingStandIn.nextOrderId = null;
        if (!ready || orderId == null || params.productDetailsParamsList.isEmpty()) {
            BillingResult result = new BillingResult(BillingResponseCode.BILLING_UNAVAILABLE,
                    "No billing service in this build");
            listener.onPurchasesUpdated(result, null);
            return result;
        }
        Purchase purchase = new Purchase(params.productDetailsParamsList.get(0).productDetails.getProductId(),
                orderId, "token-" + orderId);
        BillingStandIn.purchases.add(purchase);
        BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        listener.onPurchasesUpdated(result, Collections.singletonList(purchase));
        return result;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) {
            BillingStandIn.purchases.remove(purchase);
        }
        responseListener.onConsumeResponse(ownedStatus(purchase), params.purchaseToken);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params,
                                    AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = owned(params.purchaseToken);
        if (purchase != null) {
            purchase.acknowledged = true;
        }
        responseListener.onAcknowledgePurchaseResponse(ownedStatus(purchase));
    }

    private Purchase owned(String purchaseToken) {
        if (!ready) {
            return null;
        }
        for (Purchase purchase : BillingStandIn.purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                return purchase;
            }
        }
        return null;
    }

    private BillingResult ownedStatus(Purchase purchase) {
        if (!ready) {
            return status();
        }
        return purchase != null ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
    }

    private BillingResult status() {
        return ready ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Here the builder ignores its context, accepts a missing listener and needs no
         * enablePendingPurchases call; the real build() throws in both of those cases.
         */
        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ERROR = 6;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;

        private BillingResponseCode() {
        }
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";

        private ProductType() {
        }
    }
}
