/* Stand-in for the AppLovin MAX SDK (not the real library): a rewarded ad unit that fills while the
   device is online and fails to load offline; callbacks arrive on the main looper. */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd {
    /**
     * Every filled ad reports this network, a revenue of 0.01 and exact precision, whereas the
     * real SDK reports whichever network filled the ad and what it paid.
     */
    private static final String NETWORK = "AppLovin";
    private static final double REVENUE = 0.01;
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private static int sCreativeCounter = 0;

    private final String adUnitId;
    private final Context context;
    private MaxRewardedAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private Ad loadedAd;
    private boolean loading;

    private MaxRewardedAd(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public static synchronized MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        Context app = activity.getApplicationContext();
        MaxRewardedAd ad = INSTANCES.get(adUnitId);
        if (ad == null || ad.context != app) {
            ad = new MaxRewardedAd(adUnitId, app);
            INSTANCES.put(adUnitId, ad);
        }
        return ad;
    }

    public void setListener(MaxRewardedAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener revenueListener) {
        this.revenueListener = revenueListener;
    }

    /**
     * Fill depends only on the device being connected, with no SDK initialization or ad request,
     * unlike the real SDK, whose fill comes from its mediation waterfall.
     */
    public void loadAd() {
        if (loading || loadedAd != null) return;
        loading = true;
        post(() -> {
            loading = false;
            if (isOnline()) {
                sCreativeCounter++;
                loadedAd = new Ad(adUnitId, NETWORK, "creative-" + sCreativeCounter);
                if (listener != null) listener.onAdLoaded(loadedAd);
            } else if (listener != null) {
                listener.onAdLoadFailed(adUnitId, new AdError(-1, "No network connection"));
            }
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    /**
     * The activity is ignored and nothing appears on screen; the displayed, rewarded, revenue and
     * hidden callbacks are just posted in turn.
     */
    public void showAd(String placement, Activity activity) {
        Ad ad = loadedAd;
        loadedAd = null;
        if (ad == null) {
            Ad missing = new Ad(adUnitId, null, null);
            missing.placement = placement;
            post(() -> {
                if (listener != null) listener.onAdDisplayFailed(missing, new AdError(-2, "No ad is ready to show"));
            });
            return;
        }
        ad.placement = placement;
        post(() -> {
            if (listener != null) {
                listener.onAdDisplayed(ad);
                // The reward is always one "Coins", whereas the real SDK reports the reward set up
                // for the ad unit.
                listener.onUserRewarded(ad, new Reward("Coins", 1));
            }
            if (revenueListener != null) revenueListener.onAdRevenuePaid(ad);
        });
        post(() -> {
            if (listener != null) listener.onAdHidden(ad);
        });
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static final class Ad implements MaxAd, MaxAdWaterfallInfo {
        private final String adUnitId;
        private final String network;
        private final String creativeId;
        private String placement;

        Ad(String adUnitId, String network, String creativeId) {
            this.adUnitId = adUnitId;
            this.network = network;
            this.creativeId = creativeId;
        }

        public MaxAdFormat getFormat() { return MaxAdFormat.REWARDED; }
        public String getAdUnitId() { return adUnitId; }
        public String getNetworkName() { return network; }
        public String getPlacement() { return placement; }
        public double getRevenue() { return network == null ? 0 : REVENUE; }
        public String getRevenuePrecision() { return network == null ? "undefined" : "exact"; }
        public String getCreativeId() { return creativeId; }
        public String getAdReviewCreativeId() { return creativeId == null ? null : "review-" + creativeId; }
        public MaxAdWaterfallInfo getWaterfall() { return this; }
        /**
         * These names are fixed, whereas the real SDK reports the waterfall and test group
         * actually used.
         */
        public String getName() { return "Default Waterfall"; }
        public String getTestName() { return "Control"; }
    }

    private record Reward(String label, int amount) implements MaxReward {
        public String getLabel() { return label; }
        public int getAmount() { return amount; }
    }

    private record AdError(int code, String message) implements MaxError {
        @Override
        public String toString() { return "MaxError{code=" + code + ", message=" + message + "}"; }
    }
}
