/* Stand-in for the IronSource LevelPlay SDK (not the real library): static SDK keeping its state in memory;
   a rewarded video loads while the device is online, each placement is capped after 3 shows per session. */
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO }

    private static final String TAG = "IronSource";
    private static final String NETWORK = "ironSource";
    /**
     * Every loaded ad here reports this fixed revenue, where the real SDK reports what the winning
     * auction paid for the ad.
     */
    private static final double REVENUE = 0.01;
    private static final String DEFAULT_PLACEMENT = "DefaultPlacement";
    /**
     * The cap is hard-coded here, where the real SDK takes each placement's capping from the app's
     * dashboard settings.
     */
    private static final int SHOWS_PER_PLACEMENT = 3;
    private static final long RETRY_DELAY_MS = 30_000;

    private static Context appContext;
    private static String appKey;
    private static LevelPlayRewardedVideoListener rewardedListener;
    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static String userId;
    private static String dynamicUserId;
    private static final Map<String, String> metaData = new HashMap<>();
    private static Boolean consent;
    private static boolean trackNetworkState;
    private static boolean adaptersDebug;
    private static boolean paused = true;
    private static IronSourceSegment segment;
    private static final Map<String, Integer> showsPerPlacement = new HashMap<>();
    private static Info loadedAd;
    private static boolean loading;
    private static double lifetimeRevenue;

    private IronSource() {
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        rewardedListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        if (!impressionListeners.contains(listener)) impressionListeners.add(listener);
    }

    public static void setUserId(String id) {
        userId = id;
    }

    public static void setDynamicUserId(String id) {
        dynamicUserId = id;
    }

    public static void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static void setConsent(boolean given) {
        consent = given;
    }

    public static void shouldTrackNetworkState(Context context, boolean track) {
        trackNetworkState = track;
    }

    public static void setSegment(IronSourceSegment s) {
        segment = s;
    }

    public static void setAdaptersDebug(boolean enabled) {
        adaptersDebug = enabled;
    }

    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        Context context = activity.getApplicationContext();
        if (context != appContext) {
            showsPerPlacement.clear();
            loadedAd = null;
            loading = false;
            lifetimeRevenue = 0;
        }
        appContext = context;
        appKey = key;
        Log.i(TAG, "init appKey=" + appKey + " units=" + Arrays.toString(adUnits) + " user=" + userId
                + "/" + dynamicUserId + " consent=" + consent + " metaData=" + metaData + " segment=" + segment);
        if (Arrays.asList(adUnits).contains(AD_UNIT.REWARDED_VIDEO)) loadRewardedVideo();
    }

    public static void onPause(Activity activity) {
        paused = true;
        Log.i(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        paused = false;
        Log.i(TAG, "onResume");
    }

    public static boolean isRewardedVideoAvailable() {
        return loadedAd != null;
    }

    public static boolean isRewardedVideoPlacementCapped(String placementName) {
        return showsPerPlacement.getOrDefault(placementOrDefault(placementName), 0) >= SHOWS_PER_PLACEMENT;
    }

    /**
     * No ad screen appears here: a show only posts the open, reward and close callbacks, and
     * onAdClicked is never called, unlike the real SDK, which displays the ad full-screen and
     * reports clicks.
     */
    public static void showRewardedVideo(String placementName) {
        String name = placementOrDefault(placementName);
        Info ad = loadedAd;
        if (ad == null || isRewardedVideoPlacementCapped(name)) {
            ErrorInfo error = ad == null ? new ErrorInfo(1, "No ads to show") : new ErrorInfo(2, "Placement " + name + " is capped");
            Info shown = ad == null ? new Info(null, null, 0) : ad;
            post(() -> {
                if (rewardedListener != null) rewardedListener.onAdShowFailed(error, shown);
            });
            return;
        }
        loadedAd = null;
        showsPerPlacement.merge(name, 1, Integer::sum);
        lifetimeRevenue += ad.revenue;
        // Every placement grants one "Coins" here, where the real SDK uses the reward name and
        // amount set for that placement in the dashboard.
        Reward reward = new Reward(name, "Coins", 1);
        Impression impression = new Impression(ad, name, appContext.getResources().getConfiguration().getLocales().get(0).getCountry(),
                lifetimeRevenue);
        debug("show " + name + " on " + ad.network + ", paused=" + paused);
        post(() -> {
            if (rewardedListener != null) {
                rewardedListener.onAdOpened(ad);
                rewardedListener.onAdRewarded(reward, ad);
            }
            for (ImpressionDataListener listener : new ArrayList<>(impressionListeners)) {
                listener.onImpressionSuccess(impression);
            }
        });
        post(() -> {
            if (rewardedListener != null) rewardedListener.onAdClosed(ad);
            loadRewardedVideo();
        });
    }

    private static void loadRewardedVideo() {
        if (loading || loadedAd != null) return;
        loading = true;
        post(() -> {
            loading = false;
            if (isOnline()) {
                loadedAd = new Info(NETWORK, UUID.randomUUID().toString(), REVENUE);
                debug("rewarded video loaded, auction " + loadedAd.auctionId);
                if (rewardedListener != null) rewardedListener.onAdAvailable(loadedAd);
            } else {
                debug("rewarded video load failed: offline");
                if (rewardedListener != null) rewardedListener.onAdUnavailable();
                if (trackNetworkState) {
                    // Offline, this stub only retries the load every 30 seconds, whereas the real
                    // SDK with network tracking on updates ad availability as the connection
                    // changes.
                    new Handler(Looper.getMainLooper()).postDelayed(IronSource::loadRewardedVideo, RETRY_DELAY_MS);
                }
            }
        });
    }

    private static String placementOrDefault(String name) {
        return name == null || name.isEmpty() ? DEFAULT_PLACEMENT : name;
    }

    private static boolean isOnline() {
        if (appContext == null) return false;
        ConnectivityManager cm = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void debug(String message) {
        if (adaptersDebug) Log.d(TAG, message);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Info implements AdInfo {
        private final String network;
        private final String auctionId;
        private final double revenue;

        Info(String network, String auctionId, double revenue) {
            this.network = network;
            this.auctionId = auctionId;
            this.revenue = revenue;
        }

        public String getAdNetwork() { return network; }
        public String getAuctionId() { return auctionId; }
        public Double getRevenue() { return revenue; }
    }

    private record Reward(String placementName, String rewardName, int rewardAmount) implements Placement {
        public String getPlacementName() { return placementName; }
        public String getRewardName() { return rewardName; }
        public int getRewardAmount() { return rewardAmount; }

        @Override
        public String toString() { return "placement " + placementName + ": " + rewardAmount + " " + rewardName; }
    }

    private record ErrorInfo(int code, String message) implements IronSourceError {
        @Override
        public String toString() { return "errorCode:" + code + ", errorMessage:" + message; }
    }

    private record Impression(Info ad, String placement, String country, double lifetime) implements ImpressionData {
        public String getAdUnit() { return "rewarded_video"; }
        public String getAdNetwork() { return ad.network; }
        public String getAuctionId() { return ad.auctionId; }
        public String getPlacement() { return placement; }
        public Double getRevenue() { return ad.revenue; }
        public String getCountry() { return country; }
        public String getInstanceName() { return "Bidding"; }
        public String getInstanceId() { return "0"; }
        public String getPrecision() { return "BID"; }
        public String getAb() { return "A"; }
        public String getSegmentName() { return null; }
        public Double getLifetimeRevenue() { return lifetime; }
        public String getEncryptedCPM() { return null; }
    }
}
