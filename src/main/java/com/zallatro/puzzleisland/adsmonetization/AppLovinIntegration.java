/*
 * Bridges a native game layer to AppLovin MAX rewarded video through static entry points and
 * native callbacks. The constructor stores the instance in sInstance and init(Activity) stores the
 * activity. The static init then runs SDK setup once on the UI thread, and the SDK's
 * initialization callback creates the rewarded ad, registers this object as its ad and revenue
 * listener, and starts the first load. Load, show, reward and hide events are forwarded to native
 * methods. Each hide or display failure triggers a new load, while load failures retry after a
 * growing delay. Paid revenue goes to AppsFlyer, Firebase Analytics and native code under the
 * transaction id generated at load time.
 */
package com.zallatro.puzzleisland.adsmonetization;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;
import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerAdNetworkEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mbridge.msdk.MBridgeConstans;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;
import com.zallatro.puzzleisland.AdReferralGetter;
import com.zallatro.puzzleisland.IAdsNetworkIntegration;
import com.zallatro.puzzleisland.R;
import com.zallatro.puzzleisland.Utils;

import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * One instance is expected: the constructor overwrites sInstance, and every static method acts on
 * whichever instance was built last.
 */
public class AppLovinIntegration
        implements IAdsNetworkIntegration, AppLovinSdk.SdkInitializationListener,
        MaxRewardedAdListener, MaxAdRevenueListener {
    // Declare instance of MaxRewardedAd
    private MaxRewardedAd mRewardedAd = null;
    // Declare parameters for exponential backoff
    private int mRetryAttempt = 0;
    /**
     * A random id is created on each successful load, and onAdRevenuePaid reuses it so native code
     * can pair the paid revenue with the earlier load report. It stays null until the first load.
     */
    private String mTransactionId = null;

    private Activity mParent;

    /**
     * Set by the static init before setup is posted, so repeated calls never queue a second setup,
     * even when the first setup fails.
     */
    private boolean mInitCalled = false;
    /**
     * Becomes true only in onSdkInitialized, never inside initAppLovin itself.
     */
    private boolean mInitialized = false;

    /**
     * Set by the constructor and dereferenced by every static entry point, so an instance must
     * exist and init(Activity) must have run before native code calls in.
     */
    private static AppLovinIntegration sInstance;

    static native void nativeVideoOpen(boolean opened);

    static native void nativeVideoClosed();

    /**
     * Called twice per ad: from onAdLoaded with backfill true and an empty placement, and from
     * onAdRevenuePaid with backfill false and the paid revenue.
     */
    static native void nativeVideoImpression
            (String network, String transactionId, String placement, double revenue, boolean backfill);

    static native void nativeVideoNotAvailable();

    static native void nativeVideoRewarded(String placement, String rewardName, int rewardAmount);

    public AppLovinIntegration() {
        sInstance = this;
    }

    @Override
    public void init(Activity parent) {
        mParent = parent;
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    /**
     * Runs on the UI thread via the static init. Any exception is logged and swallowed.
     * mInitialized then stays false, and because mInitCalled is already set, the static init never
     * tries again.
     */
    private void initAppLovin(String userId, boolean consentDenied, boolean doNotSell) {
        if (mInitialized) return;
        try {
            // When this BuildConfig flag is false, the MBridge package name is overridden with the
            // fixed string.
            if (!BuildConfig.SINGLE_APK) {
                MBridgeConstans.DEVELOPER_CUSTOM_PACKAGE = "com.zallatro.puzzleisland.ads_monetization";
            }

            // A denied consent passes null rather than false as the first value; doNotSell is
            // passed through as given.
            MolocoPrivacy.setPrivacy(new MolocoPrivacy.PrivacySettings(
                    consentDenied ? null : true,
                    false,
                    doNotSell ? true : false
            ));

            // The string resource is compared literally with "true", so any other value, including
            // a different letter case, counts as false.
            boolean askFbId = mParent.getString(R.string.AskFbId).equals("true");

            AppLovinSdkInitializationConfiguration.Builder initConfig =
                    AppLovinSdkInitializationConfiguration
                    .builder(mParent.getString(R.string.AppLovinSDKKey), mParent)
                    .setMediationProvider("max");

            // When enabled, the device's own advertising id, if non-empty, is registered as a test
            // device.
            if (askFbId) {
                String advertisingId = AdReferralGetter.getAdvertiserId();
                if (!advertisingId.isEmpty()) {
                    List<String> test_ids = new ArrayList<>();
                    test_ids.add(advertisingId);
                    initConfig.setTestDeviceAdvertisingIds(test_ids);
                }
            }

            // Initialization is asynchronous and completes in onSdkInitialized. The user id,
            // logging and privacy settings below are applied before the call is made.
            final AppLovinSdk sdk = AppLovinSdk.getInstance(mParent);

            AppLovinSdkSettings settings = sdk.getSettings();
            settings.setUserIdentifier(userId);
            if (mParent.getString(R.string.DebugLogging).equals("true")) {
                settings.setVerboseLogging(true);
            }
            // Consent is only ever set to true here; when it is denied, nothing is written.
            if (!consentDenied) AppLovinPrivacySettings.setHasUserConsent(true, mParent);
            AppLovinPrivacySettings.setDoNotSell(doNotSell, mParent);
            sdk.initialize(initConfig.build(), this);
        } catch (Exception e) {
            Utils.logException(e);
            e.printStackTrace();
        }
    }

    @Override
    public void onSdkInitialized(final AppLovinSdkConfiguration config) {
        Utils.log("AppLovin SDK initialized");
        mInitialized = true;
        // The rewarded ad is created only here, so mRewardedAd stays null until SDK setup
        // finishes.
        mRewardedAd = MaxRewardedAd.getInstance(mParent.getString(R.string.AppLovinRewardedVideoAdUnit), mParent);

        mRewardedAd.setListener(this);
        mRewardedAd.setRevenueListener(this);

        // Load the first ad
        mRewardedAd.loadAd();
    }

    /**
     * True only after SDK setup has completed, the ad object exists and it reports a loaded ad.
     */
    private boolean isRewardedVideoAvailable() {
        if (mInitialized &&
            mRewardedAd != null &&
            mRewardedAd.isReady())
        {
            return true;
        }
        return false;
    }

    // native functions

    public static boolean init(final String userId, final boolean consentDenied, final boolean doNotSell) {
        // Returns true on every call regardless of outcome; the setup itself happens later on the
        // UI thread.
        if (sInstance.mInitCalled) return true;
        sInstance.mInitCalled = true;
        sInstance.mParent.runOnUiThread(() -> sInstance.initAppLovin(userId, consentDenied, doNotSell));
        return true;
    }

    public static boolean isVideoAvailable() {
        return sInstance.isRewardedVideoAvailable();
    }

    public static void showVideo(final String placement) {
        sInstance.showVideoInternal(placement);
    }

    public static void showDebugger() {
        final AppLovinSdk sdk = AppLovinSdk.getInstance(sInstance.mParent);
        sdk.showMediationDebugger();
    }

    private void showVideoInternal(final String placement) {
        // Requires onSdkInitialized to have run, because mRewardedAd is dereferenced when the
        // posted task executes; isVideoAvailable reports that state.
        mParent.runOnUiThread(() -> mRewardedAd.showAd(placement, mParent));
    }

    @Override
    public void onAdDisplayed(final MaxAd maxAd) {
        Utils.log(String.format("AppLovin/%s video ad %s opened", maxAd.getNetworkName(), maxAd.getPlacement()));
        nativeVideoOpen(true);
    }

    @Override
    public void onAdHidden(final MaxAd maxAd) {
        Utils.log(String.format("AppLovin/%s video ad %s closed", maxAd.getNetworkName(), maxAd.getPlacement()));
        nativeVideoClosed();
        // Starts loading the next ad as soon as the shown one closes.
        mRewardedAd.loadAd();
    }

    @Override
    public void onAdLoaded(final MaxAd maxAd) {
        Utils.log(String.format("AppLovin/%s video ad available: YES", maxAd.getNetworkName()));
        // Each loaded ad gets a fresh id that replaces the previous one.
        mTransactionId = UUID.randomUUID().toString();

        // Reset retry attempt
        mRetryAttempt = 0;
        // Reports the load to native code with the ad's revenue value and backfill true; the paid
        // value follows later in onAdRevenuePaid.
        nativeVideoImpression(maxAd.getNetworkName(), mTransactionId, "", maxAd.getRevenue(), true);
    }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) {
        Utils.log("AppLovin video ad available: NO");
        nativeVideoNotAvailable();

        // The delay doubles with each consecutive failure and is capped at 2^6 seconds: attempt 1
        // waits 2 s, attempt 3 waits 8 s, and attempt 6 and later wait 64 s. onAdLoaded resets the
        // counter.
        mRetryAttempt++;
        long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(6, mRetryAttempt)));

        // A Handler built with no arguments binds to the calling thread's Looper, so the retry
        // runs on the thread that delivered this callback.
        new Handler().postDelayed(() -> mRewardedAd.loadAd(), delayMillis);
    }

    @Override
    public void onAdClicked(final MaxAd maxAd) {
        Utils.log(String.format("AppLovin/%s video ad %s clicked", maxAd.getNetworkName(), maxAd.getPlacement()));
    }

    @Override
    public void onUserRewarded(final MaxAd maxAd, final MaxReward maxReward) {
        Utils.log(String.format("AppLovin/%s video ad %s rewarded with ",
                maxAd.getNetworkName(), maxAd.getPlacement()) +
                maxReward.getAmount() + " " + maxReward.getLabel());
        // Passes the placement, reward label and amount to native code unchanged.
        nativeVideoRewarded(maxAd.getPlacement(), maxReward.getLabel(), maxReward.getAmount());
    }

    @Override
    public void onAdDisplayFailed(final MaxAd maxAd, final MaxError maxError) {
        Utils.log(String.format("AppLovin/%s video ad %s failed to show with error: %s",
                maxAd.getNetworkName(),
                maxAd.getPlacement(),
                maxError));

        // Tells native code both that no ad is available and that the show did not open, then
        // requests a reload.
        nativeVideoNotAvailable();
        nativeVideoOpen(false);

        mRewardedAd.loadAd();
    }

    @Override
    public void onAdRevenuePaid(MaxAd maxAd) {
        // Get revenue data
        if (!maxAd.getFormat().equals(MaxAdFormat.REWARDED)) return;

        // A null network or placement becomes an empty string. An empty network skips the
        // AppsFlyer and Firebase logging, but native code is still notified at the end.
        String network = Objects.requireNonNullElse(maxAd.getNetworkName(), "");
        // Uses the transaction id from the most recent onAdLoaded.
        String transactionId = mTransactionId;
        String placement = Objects.requireNonNullElse(maxAd.getPlacement(), "");
        double revenue = maxAd.getRevenue();

        Utils.log(String.format("AppLovin/%s video ad %s revenue paid ",
                network, placement) + revenue);

        if (!network.isEmpty()) {
            Map<String, String> additionalParams = new HashMap<>();
            // The country code comes from the configuration the SDK holds after initialization.
            additionalParams.put("country", AppLovinSdk.getInstance(mParent).getConfiguration().getCountryCode());
            additionalParams.put("ad_unit", maxAd.getAdUnitId());
            additionalParams.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
            additionalParams.put("placement", placement);
            additionalParams.put("creativeIdentifier", maxAd.getCreativeId());
            additionalParams.put("adReviewCreativeIdentifier", maxAd.getAdReviewCreativeId());
            additionalParams.put("waterfallName", maxAd.getWaterfall().getName());
            additionalParams.put("waterfallTestName", maxAd.getWaterfall().getTestName());
            additionalParams.put("precision", maxAd.getRevenuePrecision());

            // Revenue is logged in USD, taken as the currency code of the US locale.
            AFAdRevenueData logRevenueData = new AFAdRevenueData(network,
                    MediationNetwork.APPLOVIN_MAX,
                    Currency.getInstance(Locale.US).getCurrencyCode(),
                    revenue);

            AppsFlyerLib.getInstance().logAdRevenue(logRevenueData, additionalParams);

            // Impressions from the network named here are left out of the Firebase event; all
            // other networks are logged.
            if (!network.equals("Google AdMob")) {
                Bundle params = new Bundle();
                params.putString("ad_platform", "AppLovin");
                params.putString("ad_source", network);
                params.putString("ad_format", maxAd.getFormat().getLabel());
                params.putString("ad_unit_name", maxAd.getAdUnitId());
                params.putString("currency", "USD");
                params.putDouble("value", revenue);
                FirebaseAnalytics.getInstance(mParent.getApplicationContext()).logEvent("ad_impression", params);
            }
        }

        // Send revenue to the native impression
        nativeVideoImpression(network, transactionId, placement, revenue, false);
    }
}
