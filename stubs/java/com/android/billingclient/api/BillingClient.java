/* Stand-in for the Play Billing library (not the real library): a store client with a catalogue from
   billing_catalogue.properties; purchases stay unpaid unless a test sets sTestPurchasesPaid. */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public final class BillingClient {
    /** Only tests set this: when true, a launched purchase flow is paid; main code never sets it. */
    public static boolean sTestPurchasesPaid = false;

    private static final int CONNECTING = 1;
    private static final long FAILED_SETUP_MS = 1000;
    private static final int ITEM_ALREADY_OWNED = 7;
    private static final int ITEM_NOT_OWNED = 8;
    private static final String PREFS = "billing_stand_in_purchases";
    private static Map<String, ProductDetails> sCatalogue;

    private final Context context;
    private final PurchasesUpdatedListener purchasesListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private BillingClientStateListener stateListener;
    private int state = ConnectionState.DISCONNECTED;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
        this.purchasesListener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public int getConnectionState() {
        return state;
    }

    /**
     * The library binds to the Play Store service on the device. This stub instead succeeds at
     * once when a network is up and otherwise fails with SERVICE_UNAVAILABLE after 1000 ms.
     */
    public void startConnection(BillingClientStateListener listener) {
        stateListener = listener;
        state = CONNECTING;
        // Offline, the attempt fails only after a while, as the real service does (no busy reconnect loop).
        mainHandler.postDelayed(() -> {
            if (isOnline()) {
                state = ConnectionState.CONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.OK, ""));
            } else {
                state = ConnectionState.DISCONNECTED;
                listener.onBillingSetupFinished(result(BillingResponseCode.SERVICE_UNAVAILABLE, "Network is unavailable"));
            }
        }, isOnline() ? 0 : FAILED_SETUP_MS);
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        BillingResult error = checkConnection();
        List<ProductDetails> found = new ArrayList<>();
        if (error == null) {
            Map<String, ProductDetails> catalogue = catalogue();
            for (QueryProductDetailsParams.Product product : params.getProducts()) {
                ProductDetails details = catalogue.get(product.getProductId());
                if (details != null && details.getProductType().equals(product.getProductType()) && !found.contains(details))
                    found.add(details);
            }
        }
        BillingResult answer = error != null ? error : result(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onProductDetailsResponse(answer, found));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        BillingResult error = checkConnection();
        List<Purchase> held = new ArrayList<>();
        if (error == null && ProductType.INAPP.equals(params.getProductType())) {
            for (Object json : prefs().getAll().values())
                held.add(toPurchase((String) json));
        }
        BillingResult answer = error != null ? error : result(BillingResponseCode.OK, "");
        mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, held));
    }

    /**
     * No purchase screen appears, unlike Google Play's. Unless sTestPurchasesPaid is set, the
     * result is USER_CANCELED; otherwise an unacknowledged purchase is stored in
     * SharedPreferences.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (activity == null)
            throw new IllegalArgumentException("Activity is required");
        BillingResult error = checkConnection();
        if (error != null)
            return error;

        String productId = params.getProducts().get(0).getDetails().getProductId();
        if (!sTestPurchasesPaid) {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    result(BillingResponseCode.USER_CANCELED, "User canceled the purchase"), null));
        } else if (findHeld(productId) != null) {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    result(ITEM_ALREADY_OWNED, "Item is already owned"), null));
        } else {
            String token = UUID.randomUUID().toString();
            String json;
            try {
                json = new JSONObject()
                        .put("productId", productId)
                        .put("purchaseToken", token)
                        .put("purchaseState", 0)
                        .put("acknowledged", false)
                        .toString();
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            prefs().edit().putString(token, json).apply();
            Purchase purchase = toPurchase(json);
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
        }
        return result(BillingResponseCode.OK, "");
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult answer = checkConnection();
        if (answer == null) {
            if (prefs().contains(token)) {
                prefs().edit().remove(token).apply();
                answer = result(BillingResponseCode.OK, "");
            } else {
                answer = result(ITEM_NOT_OWNED, "Item is not owned");
            }
        }
        BillingResult reply = answer;
        mainHandler.post(() -> listener.onConsumeResponse(reply, token));
    }

    private BillingResult checkConnection() {
        if (state == ConnectionState.CONNECTED && !isOnline()) {
            state = ConnectionState.DISCONNECTED;
            BillingClientStateListener listener = stateListener;
            if (listener != null)
                mainHandler.post(listener::onBillingServiceDisconnected);
        }
        if (state != ConnectionState.CONNECTED)
            return result(BillingResponseCode.SERVICE_DISCONNECTED, "Billing service is not connected");
        return null;
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private Purchase findHeld(String productId) {
        for (Object json : prefs().getAll().values()) {
            Purchase purchase = toPurchase((String) json);
            if (purchase.getProducts().contains(productId))
                return purchase;
        }
        return null;
    }

    private static Purchase toPurchase(String json) {
        try {
            return new Purchase(json, sign(json));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Google Play signs purchase data with the app's RSA key. Here the signature is only a Base64
     * SHA-256 digest of the JSON, so checks against that key fail.
     */
    private static String sign(String json) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(json.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    /**
     * Products come from billing_catalogue.properties on the classpath, and every one is typed
     * in-app; the library gets them from Google Play.
     */
    private static synchronized Map<String, ProductDetails> catalogue() {
        if (sCatalogue == null) {
            Properties props = new Properties();
            try (InputStream in = BillingClient.class.getResourceAsStream("/billing_catalogue.properties")) {
                if (in != null)
                    props.load(in);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            Map<String, ProductDetails> map = new LinkedHashMap<>();
            for (String id : props.stringPropertyNames()) {
                String[] parts = props.getProperty(id).trim().split("\\s+");
                map.put(id, new ProductDetails(id, ProductType.INAPP, Long.parseLong(parts[0]), parts[1]));
            }
            sCatalogue = map;
        }
        return sCatalogue;
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Does nothing here; in the library this call turns on pending-purchase support.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            if (context == null || listener == null)
                throw new IllegalArgumentException("Context and purchases listener are required");
            return new BillingClient(context, listener);
        }
    }

    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_UNAVAILABLE = 2;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ERROR = 6;

        private BillingResponseCode() {}
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;

        private ConnectionState() {}
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";

        private ProductType() {}
    }
}
