/* Stand-in for the Play Billing library (not the real library): answer to queryProductDetailsAsync. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
}
