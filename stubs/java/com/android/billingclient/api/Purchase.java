/* Stand-in for the Play Billing library (not the real library): a purchase read from its JSON record. */
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject json;

    Purchase(String originalJson, String signature) throws JSONException {
        this.originalJson = originalJson;
        this.signature = signature;
        this.json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getPurchaseToken() {
        return json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return Collections.singletonList(json.optString("productId"));
    }

    public int getPurchaseState() {
        // The record stores 0 for a completed purchase.
        return json.optInt("purchaseState", -1) == 0 ? PurchaseState.PURCHASED : 0;
    }

    public boolean isAcknowledged() {
        return json.optBoolean("acknowledged", false);
    }

    /**
     * Only PURCHASED is defined here; the library's PurchaseState also has PENDING and
     * UNSPECIFIED_STATE.
     */
    public static final class PurchaseState {
        public static final int PURCHASED = 1;

        private PurchaseState() {}
    }
}
