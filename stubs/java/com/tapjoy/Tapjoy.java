/* Stand-in for the Tapjoy offerwall SDK (not the real library): static SDK that connects when the device
   is online, keeps the user id, tags and privacy policy in memory, and hands out placements. */
package com.tapjoy;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Hashtable;
import java.util.LinkedHashSet;
import java.util.Set;

public final class Tapjoy {
    private static final String TAG = "Tapjoy";

    private static Context appContext;
    private static String sdkKey;
    private static boolean connected;
    private static boolean logging;
    private static String userId;
    private static final Set<String> userTags = new LinkedHashSet<>();
    private static final TJPrivacyPolicy privacyPolicy = new TJPrivacyPolicy();

    private Tapjoy() {
    }

    public static void connect(Context context, String key, Hashtable<String, Object> flags, TJConnectListener listener) {
        Context app = context.getApplicationContext();
        if (app != appContext) connected = false;
        appContext = app;
        sdkKey = key;
        if (flags != null) {
            logging = "true".equals(flags.get("TJC_OPTION_ENABLE_LOGGING"));
            Object id = flags.get("TJC_OPTION_USER_ID");
            if (id != null) userId = id.toString();
        }
        post(() -> {
            // A failed connect only logs here and never tells the listener, while the real SDK
            // reports the failure through the listener's connect-failure callback.
            if (sdkKey == null || sdkKey.isEmpty() || !isOnline()) {
                Log.i(TAG, "connect failed: " + (isOnline() ? "no SDK key" : "offline"));
                return;
            }
            connected = true;
            log("connected, user " + userId + ", privacy " + privacyPolicy);
            if (listener != null) listener.onConnectSuccess();
        });
    }

    public static boolean isConnected() {
        return connected;
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return privacyPolicy;
    }

    /**
     * The listener is never called here; the real SDK reports through it whether setting the user
     * id succeeded or failed.
     */
    public static void setUserID(String id, TJSetUserIDListener listener) {
        userId = id;
        log("user id " + id);
    }

    public static void clearUserTags() {
        userTags.clear();
        Log.i(TAG, "user tags " + userTags);
    }

    public static void addUserTag(String tag) {
        userTags.add(tag);
        Log.i(TAG, "user tags " + userTags);
    }

    public static TJPlacement getPlacement(String name, TJPlacementListener listener) {
        return new TJPlacement(name, listener);
    }

    static boolean isOnline() {
        if (appContext == null) return false;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static void log(String message) {
        if (logging) Log.d(TAG, message);
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
