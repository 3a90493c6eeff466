/* Stand-in for the Play Billing library (not the real library): which purchase to consume. */
package com.android.billingclient.api;

public final class ConsumeParams {
    private final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    String getPurchaseToken() {
        return purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            if (purchaseToken == null)
                throw new IllegalArgumentException("Purchase token is required");
            return new ConsumeParams(purchaseToken);
        }
    }
}
