/* Stand-in for the Play Billing library (not the real library): answer to consumeAsync. */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
