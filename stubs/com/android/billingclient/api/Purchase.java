// Stand-in for Google Play Billing (com.android.billingclient.api, 5.x/6.x API shape), which no
// registry here serves. Only the members the app calls; see BillingStandIn.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public final class Purchase {
    private final String productId;
    private final String orderId;
    private final String purchaseToken;
    boolean acknowledged;

    Purchase(String productId, String orderId, String purchaseToken) {
        this.productId = productId;
        this.orderId = orderId;
        this.purchaseToken = purchaseToken;
    }

    public List<String> getProducts() {
        return Collections.singletonList(productId);
    }

    public String getOrderId() {
        return orderId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    /** Only purchases a test approved exist here, and they are complete. */
    public int getPurchaseState() {
        // The real class can also report PENDING or UNSPECIFIED_STATE, which this stub neither
        // returns nor defines.
        return PurchaseState.PURCHASED;
    }

    public boolean isAcknowledged() {
        return acknowledged;
    }

    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {
        }
    }
}
