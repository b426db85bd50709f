// Stand-in for Google Play Billing (com.android.billingclient.api, 5.x/6.x API shape), which no
// registry here serves. Only the members the app calls; see BillingStandIn.
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
