/*
 * On startup, before any activity runs, records whether the previous run crashed. Also provides
 * static helpers over one private preferences file. onCreate stores the crash flag reported by
 * Crashlytics and enables crash collection; getWasCrashed reads that flag later, and the string
 * helpers share the same file.
 */
package com.zallatro.puzzleisland;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class GameApplication extends Application {

    static final String WAS_CRASHED_KEY = "wasCrashed";
    static final String PREF_NAME = "IEAppPrefs";

    private FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        Logger.d("SafeDK|SafeDK: App> Lcom/zallatro/puzzleisland/GameApplication;->onCreate()V");
        DexBridge.appClassOnCreateBefore(this);
        super.onCreate();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        FirebaseCrashlytics crashlytics = null;
        // If Crashlytics cannot be obtained, the flag is not rewritten, so getWasCrashed keeps an
        // earlier run's value, or false if none was stored.
        try{
            crashlytics = FirebaseCrashlytics.getInstance();
        }catch (Exception ex) {}

        if(crashlytics != null) {
            boolean wasCrashed = crashlytics.didCrashOnPreviousExecution();
            if (wasCrashed) {
                Log.i("pi", "RESTORED FROM CRASH");
            }
            setWasCrashed(wasCrashed, getApplicationContext());
            crashlytics.setCrashlyticsCollectionEnabled(true);
        }

        AdReferralGetter.getInstance(getApplicationContext());
    }

    public static void setWasCrashed(boolean value, Context ctx)
    {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
        // commit writes synchronously, so the value is on disk before the call returns.
        editor.putBoolean(WAS_CRASHED_KEY, value).commit();
    }
    public static boolean getWasCrashed(Context ctx)
    {
        return ctx.getSharedPreferences(PREF_NAME, MODE_PRIVATE).getBoolean(WAS_CRASHED_KEY, false);
    }
    public static void setStringForKey(String key, String value, Context ctx)
    {
        SharedPreferences.Editor editor = ctx.getSharedPreferences(PREF_NAME, MODE_PRIVATE).edit();
        editor.putString(key, value).commit();
    }
    public static String getStringForKey(String key, Context ctx)
    {
        // Returns null when the key was never stored.
        return ctx.getSharedPreferences(PREF_NAME, MODE_PRIVATE).getString(key, null);
    }
}
