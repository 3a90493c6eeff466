/* Stand-in for the AppLovin MAX SDK (not the real library): one SDK object per application,
   initialization completes asynchronously on the main looper. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import java.util.TreeMap;

public class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration config);
    }

    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk sInstance;

    private final Context context;
    private final AppLovinSdkSettings settings = new AppLovinSdkSettings();
    private final AppLovinSdkConfiguration configuration;
    private AppLovinSdkInitializationConfiguration initConfig;
    private boolean initialized;
    private int debuggerShownCount;

    private AppLovinSdk(Context context) {
        this.context = context;
        this.configuration = new AppLovinSdkConfiguration(context);
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new AppLovinSdk(app);
        }
        return sInstance;
    }

    /**
     * Only logs the settings and posts the callback, whereas the real SDK also fetches its
     * configuration and starts the mediated network adapters.
     */
    public void initialize(AppLovinSdkInitializationConfiguration config, SdkInitializationListener listener) {
        initConfig = config;
        // Adapters start with the privacy flags set so far.
        Log.i(TAG, "Initializing with key " + config.sdkKey + ", mediation provider " + config.mediationProvider
                + ", test devices " + config.testDeviceAdvertisingIds + ", privacy "
                + new TreeMap<>(context.getSharedPreferences(AppLovinPrivacySettings.PREFS, Context.MODE_PRIVATE).getAll()));
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            if (listener != null) listener.onSdkInitialized(configuration);
        });
    }

    public AppLovinSdkSettings getSettings() {
        return settings;
    }

    public AppLovinSdkConfiguration getConfiguration() {
        return configuration;
    }

    /**
     * Only writes a log line and counts calls, whereas the real SDK opens the Mediation Debugger
     * screen.
     */
    public void showMediationDebugger() {
        debuggerShownCount++;
        Log.i(TAG, "Mediation debugger shown (" + debuggerShownCount + "): initialized=" + initialized
                + ", sdkKey=" + (initConfig == null ? null : initConfig.sdkKey)
                + ", user=" + settings.userIdentifier + ", verbose=" + settings.verboseLogging
                + ", country=" + configuration.getCountryCode());
    }
}
