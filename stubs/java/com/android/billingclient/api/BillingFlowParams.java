/* Stand-in for the Play Billing library (not the real library): what a purchase flow buys. */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.List;

public final class BillingFlowParams {
    private final List<ProductDetailsParams> products;

    private BillingFlowParams(List<ProductDetailsParams> products) {
        this.products = products;
    }

    List<ProductDetailsParams> getProducts() {
        return products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<ProductDetailsParams> products = new ArrayList<>();

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            products = new ArrayList<>(list);
            return this;
        }

        public BillingFlowParams build() {
            if (products.isEmpty())
                throw new IllegalArgumentException("Product details list must not be empty");
            return new BillingFlowParams(products);
        }
    }

    public static final class ProductDetailsParams {
        private final ProductDetails details;

        private ProductDetailsParams(ProductDetails details) {
            this.details = details;
        }

        ProductDetails getDetails() {
            return details;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails details;

            public Builder setProductDetails(ProductDetails details) {
                this.details = details;
                return this;
            }

            /**
             * Only the details are required here; the library also wants an offer token when the
             * details belong to a subscription product.
             */
            public ProductDetailsParams build() {
                if (details == null)
                    throw new IllegalArgumentException("Product details are required");
                return new ProductDetailsParams(details);
            }
        }
    }
}
