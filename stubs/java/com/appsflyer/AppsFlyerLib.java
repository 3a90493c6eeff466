/* Stand-in for the AppsFlyer Android SDK (not the real library): attribution, deep links, events and ad
   revenue kept in memory and in the app's SharedPreferences, every action logged with tag "AppsFlyer". */
package com.appsflyer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final String PREFS = "appsflyer-data";
    private static final String KEY_UID = "uid";
    private static final String KEY_LAUNCHED = "launched";
    private static final String KEY_SEEN = "first_activity_seen";
    private static final String KEY_LINK_VALUE = "install_deep_link_value";
    private static final String KEY_LINK_SUB1 = "install_deep_link_sub1";
    private static final String LINK_VALUE = "deep_link_value";
    private static final String LINK_SUB1 = "deep_link_sub1";
    private static final int ERROR_NO_KEY = 10;
    private static final int ERROR_STOPPED = 11;

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final Handler main = new Handler(Looper.getMainLooper());
    private Application application;
    private String devKey;
    private AppsFlyerConversionListener conversionListener;
    private DeepLinkListener deepLinkListener;
    private DeepLinkResult pendingDeepLink;
    private Uri lastDeepLink;
    private boolean waitForCustomerUserId;
    private String customerUserId;
    private boolean stopped;
    private boolean startHeld;
    private Context heldContext;
    private AppsFlyerRequestListener heldListener;
    private boolean debugLog;
    private AppsFlyerConsent consent;
    private boolean tcfCollection;
    private boolean anonymized;
    private String[] sharingFilter = new String[0];

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    private static void log(String line) {
        Log.i(TAG, line);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
        log("waitForCustomerUserId " + wait);
    }

    public synchronized void init(String key, AppsFlyerConversionListener listener, Context context) {
        Context appContext = context.getApplicationContext();
        if (appContext instanceof Application && appContext != application) {
            // A new Application means a new process: start from a clean session.
            application = (Application) appContext;
            deepLinkListener = null;
            pendingDeepLink = null;
            lastDeepLink = null;
            customerUserId = null;
            stopped = false;
            startHeld = false;
            heldContext = null;
            heldListener = null;
            consent = null;
            tcfCollection = false;
            anonymized = false;
            sharingFilter = new String[0];
            application.registerActivityLifecycleCallbacks(new Watcher());
        }
        devKey = key;
        conversionListener = listener;
        log("init " + key);
    }

    public synchronized void setDebugLog(boolean enabled) {
        debugLog = enabled;
        log("debugLog " + enabled);
    }

    public synchronized void subscribeForDeepLink(DeepLinkListener listener) {
        deepLinkListener = listener;
        log("subscribeForDeepLink");
        if (pendingDeepLink != null) {
            deliverDeepLink(pendingDeepLink);
            pendingDeepLink = null;
        }
    }

    public void start(Context context) {
        start(context, null, null);
    }

    public synchronized void start(Context context, String key, AppsFlyerRequestListener listener) {
        if (key != null) {
            devKey = key;
        }
        if (stopped) {
            log("start ignored, stopped");
            if (listener != null) {
                main.post(() -> listener.onError(ERROR_STOPPED, "SDK is stopped"));
            }
            return;
        }
        if (waitForCustomerUserId && customerUserId == null) {
            startHeld = true;
            heldContext = context;
            heldListener = listener;
            log("start held, waiting for customerUserId");
            return;
        }
        performStart(context, listener);
    }

    /**
     * Conversion data is built on the device: Non-organic, with the deep_link_value and
     * deep_link_sub1 stored from the first activity's link, or else Organic, where AppsFlyer gets
     * it from its servers.
     */
    private void performStart(Context context, AppsFlyerRequestListener listener) {
        AppsFlyerConversionListener conversion = conversionListener;
        if (devKey == null || devKey.isEmpty()) {
            log("start failed, no dev key");
            main.post(() -> {
                if (listener != null) {
                    listener.onError(ERROR_NO_KEY, "no dev key");
                }
                if (conversion != null) {
                    conversion.onConversionDataFail("no dev key");
                }
            });
            return;
        }
        SharedPreferences prefs = prefs(context);
        boolean firstLaunch = !prefs.getBoolean(KEY_LAUNCHED, false);
        prefs.edit().putBoolean(KEY_LAUNCHED, true).commit();

        Map<String, Object> data = new HashMap<>();
        data.put("is_first_launch", firstLaunch);
        String linkValue = prefs.getString(KEY_LINK_VALUE, null);
        if (linkValue != null) {
            data.put("af_status", "Non-organic");
            data.put(LINK_VALUE, linkValue);
            String sub1 = prefs.getString(KEY_LINK_SUB1, null);
            if (sub1 != null) {
                data.put(LINK_SUB1, sub1);
            }
        } else {
            data.put("af_status", "Organic");
        }
        log("start");
        log("conversion " + new TreeMap<>(data));
        main.post(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
            if (conversion != null) {
                conversion.onConversionDataSuccess(data);
            }
        });
    }

    public synchronized void setCustomerIdAndLogSession(String id, Context context) {
        customerUserId = id;
        log("customerUserId " + id);
        if (startHeld && id != null) {
            startHeld = false;
            Context held = heldContext != null ? heldContext : context;
            AppsFlyerRequestListener listener = heldListener;
            heldContext = null;
            heldListener = null;
            performStart(held, listener);
        }
    }

    /**
     * In this stub stopping only makes later start calls fail and drops a held start, while
     * events, ad revenue and deep links still go through; a stopped AppsFlyer SDK sends nothing.
     */
    public synchronized void stop(boolean shouldStop, Context context) {
        stopped = shouldStop;
        if (shouldStop) {
            startHeld = false;
            heldContext = null;
            heldListener = null;
        }
        log("stop " + shouldStop);
    }

    /**
     * The event is only logged here, not uploaded as AppsFlyer does.
     */
    public synchronized void logEvent(Context context, String name, Map<String, Object> values) {
        log("event " + name + " " + (values == null ? "{}" : new TreeMap<>(values)));
    }

    /**
     * The consent, TCF, anonymize and sharing filter values are stored and logged here but change
     * nothing else, while AppsFlyer applies them to the data it sends.
     */
    public synchronized void setConsentData(AppsFlyerConsent consentData) {
        consent = consentData;
        if (consentData.gdpr) {
            log("consent GDPR dataUsage=" + consentData.dataUsage
                    + " adsPersonalization=" + consentData.adsPersonalization);
        } else {
            log("consent nonGDPR");
        }
    }

    public synchronized void enableTCFDataCollection(boolean enabled) {
        tcfCollection = enabled;
        log("tcf " + enabled);
    }

    public synchronized void anonymizeUser(boolean anonymize) {
        anonymized = anonymize;
        log("anonymize " + anonymize);
    }

    public synchronized void setSharingFilterForPartners(String... partners) {
        sharingFilter = partners == null ? new String[0] : partners.clone();
        log("sharingFilter " + Arrays.toString(sharingFilter));
    }

    public synchronized void sendPushNotificationData(Activity activity) {
        Intent intent = activity.getIntent();
        Bundle extras = intent == null ? null : intent.getExtras();
        Map<String, Object> payload = new TreeMap<>();
        if (extras != null) {
            for (String key : extras.keySet()) {
                payload.put(key, extras.get(key));
            }
        }
        log("push " + activity.getClass().getSimpleName() + " " + payload);
    }

    /**
     * Ad revenue is only logged here, not uploaded as AppsFlyer does.
     */
    public synchronized void logAdRevenue(AFAdRevenueData data, Map<String, ?> additionalParameters) {
        log("adRevenue " + data.monetizationNetwork + " " + data.mediationNetwork + " "
                + data.currencyIso4217Code + " " + data.revenue + " "
                + (additionalParameters == null ? "{}" : new TreeMap<>(additionalParameters)));
    }

    public synchronized String getAppsFlyerUID(Context context) {
        SharedPreferences prefs = prefs(context);
        String uid = prefs.getString(KEY_UID, null);
        if (uid == null) {
            uid = System.currentTimeMillis() + "-" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_UID, uid).commit();
            log("uid " + uid);
        }
        return uid;
    }

    /**
     * Links are read from the query of each created or resumed activity's intent data, with no
     * lookup on AppsFlyer's servers as the real SDK makes.
     */
    private synchronized void onActivitySeen(Activity activity) {
        Intent intent = activity.getIntent();
        Uri uri = intent == null ? null : intent.getData();
        Map<String, String> params = new HashMap<>();
        if (uri != null && uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        SharedPreferences prefs = prefs(activity);
        if (!prefs.getBoolean(KEY_SEEN, false)) {
            SharedPreferences.Editor editor = prefs.edit().putBoolean(KEY_SEEN, true);
            if (params.get(LINK_VALUE) != null) {
                editor.putString(KEY_LINK_VALUE, params.get(LINK_VALUE));
                if (params.get(LINK_SUB1) != null) {
                    editor.putString(KEY_LINK_SUB1, params.get(LINK_SUB1));
                }
                log("install link " + new TreeMap<>(params));
            }
            editor.commit();
        }
        // A link forwarded from one activity to the next is the same link: it is delivered once.
        if (params.get(LINK_VALUE) == null || uri.equals(lastDeepLink)) {
            return;
        }
        lastDeepLink = uri;
        log("deeplink FOUND " + new TreeMap<>(params));
        DeepLinkResult result = new DeepLinkResult(new DeepLink(params), DeepLinkResult.Status.FOUND);
        if (deepLinkListener == null) {
            pendingDeepLink = result;
        } else {
            deliverDeepLink(result);
        }
    }

    private void deliverDeepLink(DeepLinkResult result) {
        DeepLinkListener listener = deepLinkListener;
        main.post(() -> listener.onDeepLinking(result));
    }

    private class Watcher implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            onActivitySeen(activity);
        }

        @Override
        public void onActivityResumed(Activity activity) {
            onActivitySeen(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
