/* Stand-in for the AppLovin MAX SDK (not the real library): privacy flags kept in the app's
   SharedPreferences file "applovin_privacy" (keys has_user_consent, do_not_sell). */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    static final String PREFS = "applovin_privacy";

    private AppLovinPrivacySettings() {
    }

    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("has_user_consent", hasUserConsent).apply();
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("do_not_sell", doNotSell).apply();
    }
}
