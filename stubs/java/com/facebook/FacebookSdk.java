/* Stand-in for the Facebook Android SDK (not the real library): holds the application context,
   the consent flags and the connectivity check shared by the other stand-in classes. */
package com.facebook;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class FacebookSdk {
    private static final String TAG = "FacebookSdk";
    static final String PREFS_NAME = "com.facebook.sdk.standin";

    private static Context appContext;
    private static boolean autoLogAppEventsEnabled = true;
    private static boolean advertiserIDCollectionEnabled = true;

    private FacebookSdk() {
    }

    public static synchronized void setAutoLogAppEventsEnabled(boolean flag) {
        autoLogAppEventsEnabled = flag;
        Log.i(TAG, "autoLogAppEventsEnabled=" + autoLogAppEventsEnabled);
    }

    public static synchronized void setAdvertiserIDCollectionEnabled(boolean flag) {
        advertiserIDCollectionEnabled = flag;
        Log.i(TAG, "advertiserIDCollectionEnabled=" + advertiserIDCollectionEnabled);
    }

    /** Stand-in plumbing: remembers the application context; a new application means a new process,
        so the in-memory token and profile are forgotten (the cached ones stay). */
    public static void sdkInitialize(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        boolean restarted;
        synchronized (FacebookSdk.class) {
            if (app == appContext) {
                return;
            }
            restarted = appContext != null;
            appContext = app;
        }
        if (restarted) {
            AccessToken.forgetCurrent();
            Profile.forgetCurrent();
        }
    }

    /** Stand-in plumbing: false when the device has no connected active network. */
    public static boolean isOnline() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    static synchronized Context getContext() {
        return appContext;
    }

    static SharedPreferences prefs() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    static void runOnMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }
}
