/*
 * Collects install attribution and advertising identifiers and routes deep links into the native
 * game. One instance, made by getInstance, starts the AppsFlyer SDK and fills a private
 * preferences file from the Firebase instance id task, a background advertiser-id lookup and the
 * conversion callbacks; the static getters read that file back. A deep link, direct through
 * onDeepLinking or deferred through first-launch conversion data, is parked in two fields and
 * reaches nativeHandleDeeplink only once the game activity reports its library loaded and its
 * surface ready. Three static flags decide how each start of the SDK is configured.
 */
package com.zallatro.puzzleisland;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.appsflyer.AppsFlyerConsent;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkListener;
import com.appsflyer.deeplink.DeepLinkResult;
import com.facebook.FacebookSdk;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONObject;

public class AdReferralGetter implements AppsFlyerConversionListener, DeepLinkListener {
    private static final String LOG_TAG = "PI_Appsflyer";

    /**
     * True between a completed appsFlyerStart and the next appsFlyerStop; both methods check it so
     * neither runs twice in a row.
     */
    private static boolean sAppsFlyerStarted = false;
    /**
     * Set on the first appsFlyerStart and never cleared, so consent data is chosen once and every
     * later start takes the restart path.
     */
    private static boolean sAppsFlyerInited = false;
    /**
     * True once TCF data collection is on, either from the first start or from
     * appsFlyerEnableTCFDataCollection; later starts then re-apply user anonymization.
     */
    private static boolean sAppsFlyerInitedTCF = false;
    private static final String sPrefFileName = "AF_ATTRIBUTION";
    /**
     * The single instance; the static preference helpers reach the context and prefLock through
     * it, so they read empty or write nothing until it is set.
     */
    public static AdReferralGetter __this = null;

    /**
     * Guards every read and write of the attribution file, and is held across a whole
     * conversion-data batch so a reader never sees a half-written set.
     */
    private final Object prefLock = new Object();
    /**
     * Guards the pending deep-link pair so that parking a link and consuming it in processDeepLink
     * cannot interleave across threads.
     */
    private final Object deepLinkLock = new Object();

    private static final String keyAnalyticsId = "analytics_id";
    private static final String keyAdvertiserId = "advertising_id";
    private static final String keyAppsflyerStatus = "af_status";
    private Context mApplicationContext;
    /**
     * Pending deep link; null or empty means nothing is waiting for delivery.
     */
    private String deepLinkType = null;
    private String deepLinkValue = null;


    /**
     * Not synchronized; the first caller's context is kept for the life of the process and later
     * context arguments are ignored.
     */
    public static AdReferralGetter getInstance(Context context) {
        if (__this == null) {
            __this = new AdReferralGetter(context);
        }
        return __this;
    }

    /**
     * initAdx must run first because it publishes __this and the context that saveStr needs;
     * otherwise the id writes below would be dropped.
     */
    private AdReferralGetter(Context context) {
        initAdx(context);

        // The id arrives asynchronously and is stored only when the task succeeds with a non-empty
        // value.
        FirebaseAnalytics.getInstance(context).getAppInstanceId().addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                String id = task.getResult();
                if (id != null && !id.isEmpty()) {
                    saveStr(keyAnalyticsId, id);
                }
            }
        });

        getAdvertiserIdThread();
    }

    private void initAdx(Context applicationContext) {
        // Set before any saveStr call, since context() reads mApplicationContext through __this.
        __this = this;
        mApplicationContext = applicationContext;
        // Debug logging is on only when the resource string is exactly "true".
        boolean isDebug = mApplicationContext.getString(R.string.DebugLogging).equals("true");

        // Clears the status stored by an earlier launch, so getAttributionStatus reports "" until
        // this launch's conversion data arrives.
        saveStr(keyAppsflyerStatus, "");

        AppsFlyerLib appsFlyer = AppsFlyerLib.getInstance();
        // Makes the SDK hold back its launch report until setUserId supplies a customer user id.
        appsFlyer.waitForCustomerUserId(true);
        appsFlyer.init(mApplicationContext.getString(R.string.AppsflyerKey), this, mApplicationContext);
        appsFlyer.setDebugLog(isDebug);
        // Registers this object to receive onDeepLinking.
        appsFlyer.subscribeForDeepLink(this);
    }

    /**
     * Turns a link value and its sub parameter into strings and parks them for processDeepLink. A
     * null value throws inside requireNonNull, is swallowed, and returns like an empty type: both
     * return before the stored pair is touched. A null sub becomes "".
     */
    private void handleDeepLink(Object value, Object sub1) {
        String type = null;
        String linkValue = null;
        try {
            type = Objects.requireNonNull(value).toString();
            if (type.isEmpty()) {
                return;
            }
            if (sub1 != null)
                linkValue = sub1.toString();
            else linkValue = "";
        } catch (NullPointerException npe) {
            // probably a crash on Objects.requireNonNull
            return;
        } catch (Exception e) {
            Utils.logException(e);
        }
        // The new pair replaces any link still waiting.
        synchronized (deepLinkLock) {
            deepLinkType = type;
            deepLinkValue = linkValue;
        }
        // Uses the queue so that the native call runs on the GL thread.
        processDeepLink(true);
    }

    /**
     * Delivers the pending link at most once, because it is copied and cleared under the lock and
     * a second call finds nothing. If the game activity is missing, or its library or init flag is
     * still false, the link stays parked; CocosRenderer.onSurfaceCreated calls again with useQueue
     * false after setting sInitOk. With useQueue true the call is posted to the GL view's queue;
     * otherwise it runs directly on the caller's thread.
     */
    public void processDeepLink(boolean useQueue) {
        String type;
        String linkValue;
        synchronized (deepLinkLock) {
            if (deepLinkType == null || deepLinkType.isEmpty())
                return;
            if (IEGameActivity.__this == null
                    || !IEGameActivity.sLibLoadOk
                    || !IEGameActivity.sInitOk)
                return;
            type = deepLinkType;
            linkValue = deepLinkValue;
            deepLinkType = null;
            deepLinkValue = null;
        }

        if (useQueue) {
            IEGameActivity.__this.mGLView.queueEvent(() -> nativeHandleDeeplink(type, linkValue));
        } else {
            nativeHandleDeeplink(type, linkValue);
        }
    }

    @Override
    public void onDeepLinking(DeepLinkResult deepLinkResult) {
        // Only a FOUND result carries a link; NOT_FOUND and ERROR results are dropped.
        if (deepLinkResult.getStatus() != DeepLinkResult.Status.FOUND) {
            return;
        }
        DeepLink deepLinkObj = deepLinkResult.getDeepLink();
        if (deepLinkObj == null) {
            return;
        }
        // deep_link_sub1 may be null, and handleDeepLink turns that into "".
        handleDeepLink(deepLinkObj.getDeepLinkValue(), deepLinkObj.getStringValue("deep_link_sub1"));
    }

    /**
     * Every key is stored as a string, with null becoming "", so af_status here overwrites the
     * value that initAdx cleared.
     */
    @Override
    public void onConversionDataSuccess(Map<String, Object> conversionData) {
        synchronized (prefLock) {
            for (String key : conversionData.keySet()) {
                Object value = conversionData.get(key);
                saveStr(key, (value != null) ? value.toString() : "");
            }
        }

        try {
            // A missing af_status or is_first_launch key throws inside requireNonNull and is
            // logged by the catch below. Deferred links are replayed only for a non-organic first
            // launch; for example, af_status "Organic" or is_first_launch "false" returns with
            // nothing parked.
            if (!Objects.requireNonNull(conversionData.get(keyAppsflyerStatus)).toString().equals("Non-organic"))
                return;
            if (!Objects.requireNonNull(conversionData.get("is_first_launch")).toString().equals("true"))
                return;

            handleDeepLink(
                    conversionData.get("deep_link_value"),
                    conversionData.get("deep_link_sub1")
            );

        } catch (Exception e) {
            Utils.logException(e);
        }
    }

    @Override
    public void onConversionDataFail(String err) {
        Log.w(LOG_TAG, "error getting conversion data: " + err);
    }

    @Override
    public void onAppOpenAttribution(Map<String, String> conversionData) {
        // Values are stored exactly as given, without conversion.
        synchronized (prefLock) {
            for (String key : conversionData.keySet()) {
                saveStr(key, conversionData.get(key));
            }
        }
    }

    @Override
    public void onAttributionFailure(String err) {
        Log.w(LOG_TAG, "error onAttributionFailure : " + err);
    }

    /**
     * Skips the lookup once an advertiser id is stored. The Play services call blocks and refuses
     * to run on the main thread, so it runs on a separate thread.
     */
    private void getAdvertiserIdThread() {
        String existingId = loadStr(keyAdvertiserId);
        if (!existingId.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(mApplicationContext);
                    String adId = adInfo.getId();
                    if (adId != null && !adId.isEmpty()) {
                        log("AdvertiserId = " + adId);
                        saveStr(keyAdvertiserId, adId);
                    }
                } catch (Exception | Error e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Implemented in the native library; processDeepLink passes it the parked type and value.
     */
    public static native void nativeHandleDeeplink(String type, String val);

    /**
     * These getters return "" while no instance exists or before the value has been saved.
     */
    public static String getAdvertiserId() {
        return loadStr(keyAdvertiserId);
    }

    public static String getAnalyticsId() {
        return loadStr(keyAnalyticsId);
    }

    public static String getAttributionStatus() {
        return loadStr(keyAppsflyerStatus);
    }

    public static String getAppsFlyerId() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // Throws NullPointerException if called before getInstance has run.
        return af.getAppsFlyerUID(Objects.requireNonNull(context()));
    }

    private static String loadStr(String name) {
        Context context = context();
        if (context == null) {
            return "";
        }
        synchronized (__this.prefLock) {
            SharedPreferences prefs = context.getSharedPreferences(sPrefFileName, Context.MODE_PRIVATE);
            return prefs.getString(name, "");
        }
    }

    /**
     * Serializes every stored attribution entry into a single JSON object string, or returns ""
     * when there is no instance.
     */
    private static String getAttributionJson() {
        Context context = context();
        if (context == null) {
            return "";
        }
        synchronized (__this.prefLock) {
            SharedPreferences prefs = context.getSharedPreferences(sPrefFileName, Context.MODE_PRIVATE);
            return new JSONObject(prefs.getAll()).toString();
        }
    }

    private static void saveStr(String name, String value) {
        Context context = context();
        if (context == null) {
            return;
        }
        synchronized (__this.prefLock) {
            SharedPreferences prefs = context.getSharedPreferences(sPrefFileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(name, value);
            // commit writes synchronously, so the value is on disk before the lock is released.
            editor.commit();
        }
    }

    public static void log(String msg) {
        Log.d("AdReferralGetter", msg);
    }

    // AppsFlyer common calls
    public static void setUserId(String userId) {
        // Sends the id both to AppsFlyer, which releases the launch report held back by
        // waitForCustomerUserId, and to Firebase Analytics.
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setCustomerIdAndLogSession(userId, Objects.requireNonNull(context()));
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context());
        firebaseAnalytics.setUserId(userId);
    }

    /**
     * Logs the same first_purchase event with its product_id to both AppsFlyer and Firebase.
     */
    public static void logFirstPurchase(String productId) {
        Map<String, Object> values = new HashMap<>();
        values.put("product_id", productId);
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.logEvent(context(), "first_purchase", values);

        Bundle bundle = new Bundle();
        bundle.putString("product_id", productId);
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(Objects.requireNonNull(context()));
        firebaseAnalytics.logEvent("first_purchase", bundle);
    }

    public static void logTutorialCompleted() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.logEvent(context(), "tutorial_completed", null);
    }

    public static void logLevelUp5() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.logEvent(context(), "levelup5", null);
    }

    public static void logLevelUp10() {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.logEvent(context(), "levelup10", null);
    }

    private static void setAppsFlyerSharingFilter(String[] partners) {
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        af.setSharingFilterForPartners(partners);
    }

    private static void setGoogleAnalyticsConsent(boolean isAnalyticsEnabled, boolean isAdsEnabled) {
        // Reads __this directly, so the instance must already exist.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(__this.mApplicationContext);
        firebaseAnalytics.setAnalyticsCollectionEnabled(isAnalyticsEnabled);
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentMap =
                new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        // The analytics flag sets both collection and analytics storage; the ads flag alone sets
        // ad storage, ad user data and ad personalization.
        FirebaseAnalytics.ConsentStatus analyticsStatus = isAnalyticsEnabled ?
                FirebaseAnalytics.ConsentStatus.GRANTED :
                FirebaseAnalytics.ConsentStatus.DENIED;
        FirebaseAnalytics.ConsentStatus adsStatus = isAdsEnabled ?
                FirebaseAnalytics.ConsentStatus.GRANTED :
                FirebaseAnalytics.ConsentStatus.DENIED;
        consentMap.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, analyticsStatus);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_STORAGE, adsStatus);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, adsStatus);
        consentMap.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, adsStatus);
        firebaseAnalytics.setConsent(consentMap);
    }

    private static void setFacebookConsent(boolean isAutoLogEnabled, boolean isAdvertiserIdEnabled) {
        FacebookSdk.setAutoLogAppEventsEnabled(isAutoLogEnabled);
        FacebookSdk.setAdvertiserIDCollectionEnabled(isAdvertiserIdEnabled);
    }

    /**
     * Turns on TCF collection once, and only while the SDK is running, then stops the SDK so that
     * the next appsFlyerStart restarts it with the new setting. Returns false when nothing
     * changed; for example, when started and without TCF yet, it returns true and leaves
     * sAppsFlyerStarted false.
     */
    private static boolean appsFlyerEnableTCFDataCollection() {
        if (sAppsFlyerInitedTCF || !sAppsFlyerStarted) {
            return false;
        }
        AppsFlyerLib af = AppsFlyerLib.getInstance();
        // WARNING: make sure to stop SDK after changing TCF settings
        af.enableTCFDataCollection(true);
        // Set before the stop so that the restart in appsFlyerStart applies anonymization.
        sAppsFlyerInitedTCF = true;
        appsFlyerStop();
        return true;
    }

    /**
     * The first call chooses consent once: TCF collection when isAwaresdk is set, otherwise GDPR
     * consent data with both consents set from isPersonalizedAdsEnabled, or non-GDPR consent.
     * Later calls, after appsFlyerStop, restart the SDK and, when TCF is on, re-apply
     * anonymization from isPersonalizedAdsEnabled. Calls made while the SDK is started do nothing.
     */
    private static void appsFlyerStart(boolean isAwaresdk, boolean isGDPRUser, boolean isPersonalizedAdsEnabled) {
        if (sAppsFlyerStarted) {
            return;
        }
        if (sAppsFlyerInited) {
            if (sAppsFlyerInitedTCF) {
                AppsFlyerLib af = AppsFlyerLib.getInstance();
                af.anonymizeUser(!isPersonalizedAdsEnabled);
            }
            // stop(false) clears the stopped state that appsFlyerStop set, before start runs
            // again.
            AppsFlyerLib.getInstance().stop(false, context());
            AppsFlyerLib.getInstance().start(__this.mApplicationContext);
        } else {
            sAppsFlyerInited = true;
            // WARNING: make sure to stop SDK after changing TCF settings
            if (isAwaresdk) {
                AppsFlyerLib.getInstance().enableTCFDataCollection(true);
                sAppsFlyerInitedTCF = true;
            } else {
                final AppsFlyerConsent appsFlyerConsentData = isGDPRUser ?
                        AppsFlyerConsent.forGDPRUser(isPersonalizedAdsEnabled, isPersonalizedAdsEnabled) :
                        AppsFlyerConsent.forNonGDPRUser();
                AppsFlyerLib.getInstance().setConsentData(appsFlyerConsentData);
            }
            if (sAppsFlyerInitedTCF) {
                // With TCF on, anonymization is applied only after the start request succeeds; a
                // failure is only logged.
                AppsFlyerLib.getInstance().start(__this.mApplicationContext, null,
                        new AppsFlyerRequestListener() {
                    @Override
                    public void onSuccess() {
                        // log message on success
                        Utils.logR(Log.INFO, LOG_TAG,"AppsFlyer started successfully");
                        //from now onward send events to AppsFlyer and start collecting AppsFlyer TCF information.
                        AppsFlyerLib.getInstance().anonymizeUser( !isPersonalizedAdsEnabled);
                    }
                    @Override
                    public void onError(int i, String errorMessage) {
                        // log error message
                        Utils.logR(Log.ERROR, LOG_TAG,"AppsFlyer start failed with error: "+errorMessage);
                    }
                });
            } else {
                AppsFlyerLib.getInstance().start(__this.mApplicationContext);
            }
        }
        // Set even if the asynchronous start later fails.
        sAppsFlyerStarted = true;
    }

    private static void appsFlyerStop() {
        if (!sAppsFlyerStarted) {
            return;
        }
        sAppsFlyerStarted = false;
        // stop(true) puts the SDK in its stopped state; appsFlyerStart undoes this with
        // stop(false).
        AppsFlyerLib.getInstance().stop(true, context());
    }

    /**
     * Returns null before getInstance has run.
     */
    public static Context context() {
        if (__this == null) return null;
        return __this.mApplicationContext;
    }
}
