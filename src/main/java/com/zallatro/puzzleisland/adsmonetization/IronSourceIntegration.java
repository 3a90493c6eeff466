/*
 * Bridges a native game layer to IronSource LevelPlay rewarded video, using the same set of native
 * callbacks as the AppLovin bridge. The constructor stores the instance in sInstance,
 * init(Activity) stores the activity, and the static init posts one-time SDK setup to the UI
 * thread. That setup registers listeners, privacy flags and a user segment before starting the
 * SDK. Activity pause and resume calls reach the SDK once it is running, and mPaused remembers the
 * last state so setup can replay a missed resume. Ad events go to native methods, and rewarded
 * video impression data is reported to AppsFlyer, Firebase Analytics and native code.
 */
package com.zallatro.puzzleisland.adsmonetization;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerAdNetworkEventType;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.mbridge.msdk.MBridgeConstans;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;
import com.zallatro.puzzleisland.IAdsNetworkIntegration;
import com.zallatro.puzzleisland.R;
import com.zallatro.puzzleisland.Utils;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

/**
 * Only one instance is used: the constructor overwrites sInstance, and all static entry points act
 * on it.
 */
public class IronSourceIntegration
        implements IAdsNetworkIntegration, LevelPlayRewardedVideoListener, ImpressionDataListener {
    private Activity mParent;
    private boolean mInitCalled = false;
    private boolean mInitialized = false;
    /**
     * Starts true and tracks the latest lifecycle call even before the SDK starts, so setup knows
     * whether a resume was missed.
     */
    private boolean mPaused = true;
    private static IronSourceIntegration sInstance;

    static native void nativeVideoOpen(boolean opened);

    static native void nativeVideoClosed();

    static native void nativeVideoImpression
            (String network, String transactionId, String placement, double revenue, boolean backfill);

    static native void nativeVideoNotAvailable();

    static native void nativeVideoRewarded(String placement, String rewardName, int rewardAmount);

    public IronSourceIntegration() {
        sInstance = this;
    }

    @Override
    public void init(Activity parent) {
        mParent = parent;
    }

    @Override
    public void onPause() {
        // Until setup finishes, the SDK is not told; only the flag changes.
        if (mInitialized) IronSource.onPause(mParent);
        mPaused = true;
    }

    @Override
    public void onResume() {
        if (mInitialized) IronSource.onResume(mParent);
        mPaused = false;
    }

    /**
     * Runs on the UI thread. If any step throws, the exception is logged and mInitialized stays
     * false. Because mInitCalled is already set, setup is never retried.
     */
    private void initIronSource(final String userId, final int level, final int paidPurchases, boolean consentDenied, boolean doNotSell) {
        if (mInitialized) return;

        try {
            if (!BuildConfig.SINGLE_APK) {
                MBridgeConstans.DEVELOPER_CUSTOM_PACKAGE = "com.zallatro.puzzleisland.ads_monetization";
            }

            // Both listeners are this object, and both are registered before IronSource.init is
            // called.
            IronSource.setLevelPlayRewardedVideoListener(this);
            IronSource.addImpressionDataListener(this);

            // The same userId is set as both the static and the dynamic user id.
            IronSource.setUserId(userId);
            IronSource.setDynamicUserId(userId);
            IronSource.setMetaData("is_child_directed", "false");
            IronSource.setMetaData("do_not_sell", doNotSell ? "true" : "false");

            MolocoPrivacy.setPrivacy(new MolocoPrivacy.PrivacySettings(
                    consentDenied ? null : true,
                    false,
                    doNotSell ? true : false
            ));

            // Consent is only ever set to true; when it is denied, nothing is sent to the SDK.
            if (!consentDenied) IronSource.setConsent(true);

            // Enable Network Connectivity Receiver by setting the method shouldTrackNetworkState to true.
            IronSource.shouldTrackNetworkState(mParent, true);

            IronSourceSegment segment = new IronSourceSegment();
            // Any positive purchase count marks the user as paying; zero or a negative count does
            // not.
            segment.setIsPaying(paidPurchases > 0);
            segment.setLevel(level);

            // Split users into groups by the parity of their numeric id
            boolean evenUserId =
                    (Long.parseLong(userId) & 1) == 0;
            // Long.parseLong needs a decimal numeric userId: 42 gives "even" and 7 gives "odd". A
            // non-numeric or empty id throws NumberFormatException, which jumps to the catch below
            // before the SDK is started.
            segment.setCustom(
                    "splitGroup",
                    evenUserId ? "even" : "odd"
            );
            IronSource.setSegment(segment);

            // The resource flag is compared literally with "true". It turns on adapter debug
            // output and also triggers integration validation below.
            boolean debugLogging = mParent.getString(R.string.DebugLogging).equals("true");
            if (debugLogging) IronSource.setAdaptersDebug(true);

            IronSource.init(mParent, mParent.getString(R.string.IronSourceAppKey),
                    IronSource.AD_UNIT.REWARDED_VIDEO);

            Utils.log("IronSource started successfully");

            // Integration validation runs when either debug logging or the AskFbId flag is "true".
            if (debugLogging || mParent.getString(R.string.AskFbId).equals("true"))
                IntegrationHelper.validateIntegration(mParent);

            // Replays a resume that arrived while mInitialized was still false, since onResume
            // skipped the SDK call then.
            if (!mPaused) IronSource.onResume(mParent);

            // Set last, so it is true only when every step above has succeeded.
            mInitialized = true;
        } catch (Exception e) {
            Utils.logException(e);
            e.printStackTrace();
        }
    }

    private boolean isRewardedVideoAvailable(String placementName) {
        // The placement cap is checked only for a non-empty name; a null or empty placement relies
        // on general availability alone.
        boolean available = mInitialized &&
                IronSource.isRewardedVideoAvailable() &&
                (placementName == null || placementName.isEmpty() || !IronSource.isRewardedVideoPlacementCapped(placementName));
        return available;
    }

    // native functions

    public static boolean init(final String userId, final int level, final int paidPurchases,
                               final boolean consentDenied, final boolean doNotSell)
    {
        // Returns true on every call; the result says nothing about whether setup succeeded.
        if (sInstance.mInitCalled) return true;
        sInstance.mInitCalled = true;
        sInstance.mParent.runOnUiThread(
            () ->
                sInstance.initIronSource(userId, level, paidPurchases, consentDenied, doNotSell)
        );
        return true;
    }

    public static boolean isVideoAvailable(final String s) {
        return sInstance.isRewardedVideoAvailable(s);
    }

    public static void showVideo(final String placement) {
        sInstance.showVideoInternal(placement);
    }

    private void showVideoInternal(final String placement) {
        // Shows on the UI thread, passing the placement through unchanged.
        mParent.runOnUiThread(() -> {
            IronSource.showRewardedVideo(placement);
        });
    }

    @Override
    public void onAdOpened(AdInfo adInfo) {
        Utils.log(String.format("IronSource/%s video ad opened", adInfo.getAdNetwork()));
        nativeVideoOpen(true);
    }

    @Override
    public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo) {
        Utils.log(String.format("IronSource/%s video ad failed with %s",
                adInfo.getAdNetwork(),
                ironSourceError.toString()));

        // Reports both unavailability and a failed open to native code; no reload is requested
        // here.
        nativeVideoNotAvailable();
        nativeVideoOpen(false);
    }

    @Override
    public void onAdClosed(AdInfo adInfo) {
        Utils.log(String.format("IronSource/%s video ad closed", adInfo.getAdNetwork()));
        nativeVideoClosed();
    }

    @Override
    public void onAdAvailable(AdInfo adInfo) {
        Utils.log(String.format("IronSource/%s video ad available: YES", adInfo.getAdNetwork()));
        // Reports availability with backfill true, the auction id as the transaction id, an empty
        // placement and the ad's revenue value.
        nativeVideoImpression(adInfo.getAdNetwork(), adInfo.getAuctionId(), "", adInfo.getRevenue(), true);
    }

    @Override
    public void onAdUnavailable() {
        Utils.log("IronSource video ad available: NO");
        nativeVideoNotAvailable();
    }

    @Override
    public void onAdRewarded(Placement placement, AdInfo adInfo) {
        // A null placement drops the reward, so native code receives no reward call.
        if (placement == null) return;
        Utils.log(String.format("IronSource/%s video ad rewarded with ", adInfo.getAdNetwork()) +
                placement.toString());
        nativeVideoRewarded(placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());
    }

    @Override
    public void onAdClicked(Placement placement, AdInfo adInfo) {
        if (placement == null) return;
        Utils.log(String.format("IronSource/%s video ad clicked with placement: %s",
                adInfo.getAdNetwork(),
                placement));
    }

    /**
     * called when an impression data is fetched this section can be used to pass the data to your analytic tool
     *
     * @param impressionData contains all the data needed for ILRD
     */
    @Override
    public void onImpressionSuccess(ImpressionData impressionData) {
        // Get revenue data

        if (impressionData == null) return;

        // Only rewarded video impressions are handled; other or missing ad units are ignored.
        String unit = impressionData.getAdUnit();
        if (unit == null || !unit.equals("rewarded_video")) return;

        // Null strings become empty and a null revenue becomes 0.0. The auction id serves as the
        // transaction id, the same source onAdAvailable uses.
        String network = Objects.requireNonNullElse(impressionData.getAdNetwork(), "");
        String transactionId = Objects.requireNonNullElse(impressionData.getAuctionId(), "");
        String placement = Objects.requireNonNullElse(impressionData.getPlacement(), "");
        double revenue = Objects.requireNonNullElse(impressionData.getRevenue(), 0.0);

        Utils.log(String.format("AppLovin/%s video ad %s revenue paid",
                network, placement) + revenue);

        // An empty network name skips AppsFlyer and Firebase logging, but native code is still
        // notified at the end.
        if (!network.isEmpty()) {
            Map<String, String> additionalParams = new HashMap<>();
            additionalParams.put("country", impressionData.getCountry());
            additionalParams.put("ad_unit", unit);
            additionalParams.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
            additionalParams.put("placement", placement);
            additionalParams.put("auctionId", transactionId);
            additionalParams.put("instanceName", impressionData.getInstanceName());
            additionalParams.put("instanceId", impressionData.getInstanceId());
            additionalParams.put("precision", impressionData.getPrecision());
            additionalParams.put("ab", impressionData.getAb());
            additionalParams.put("segmentName", impressionData.getSegmentName());

            // Ad LifeTime Revenue
            Double ltv = impressionData.getLifetimeRevenue();
            // Lifetime revenue and the encrypted CPM payload are added only when present.
            if (ltv != null) additionalParams.put("lifetimeRevenue", ltv.toString());

            String payload = impressionData.getEncryptedCPM();
            if (payload != null) additionalParams.put("ecpm_payload", payload);

            // Revenue is logged in USD, taken as the currency code of the US locale.
            AFAdRevenueData logRevenueData = new AFAdRevenueData(network,
                    MediationNetwork.IRONSOURCE,
                    Currency.getInstance(Locale.US).getCurrencyCode(),
                    revenue
            );

            AppsFlyerLib.getInstance().logAdRevenue(logRevenueData, additionalParams);

            // Impressions from the network named here are not sent to Firebase.
            if (!network.equals("admob")) {
                Bundle params = new Bundle();
                params.putString("ad_platform", "ironSource");
                params.putString("ad_source", network);
                params.putString("ad_format", unit);
                params.putString("ad_unit_name", impressionData.getInstanceName());
                params.putString("currency", "USD");
                params.putDouble("value", revenue);
                FirebaseAnalytics.getInstance(mParent.getApplicationContext()).logEvent("ad_impression", params);
            }
        }

        // Send revenue to the native impression
        nativeVideoImpression(network, transactionId, placement, revenue, false);
    }

}
