// Stand-in for Google Play Billing (com.android.billingclient.api, 5.x/6.x API shape), which no
// registry here serves. Only the members the app calls; see BillingStandIn.
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
