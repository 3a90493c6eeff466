/*
 * Bridges native game code to the Tapjoy offerwall SDK through static entry points that all go
 * through the single instance stored by the constructor, so that constructor and init(Activity)
 * must run before any static call. The static init applies privacy settings and connects on the UI
 * thread. Offerwall placements are then requested, cached in mPlacements under their un-suffixed
 * names, and shown. SDK callbacks report readiness, opening and closing back through the native
 * methods and keep the cache current. Ad revenue from the offerwall is forwarded to AppsFlyer.
 */
package com.zallatro.puzzleisland.tapjoy;

import android.app.Activity;
import android.util.Base64;

import com.appsflyer.AFAdRevenueData;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.MediationNetwork;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJPrivacyPolicy;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.TJStatus;
import com.tapjoy.Tapjoy;
import com.zallatro.puzzleisland.IAdsNetworkIntegration;
import com.zallatro.puzzleisland.R;
import com.zallatro.puzzleisland.Utils;

import java.nio.charset.StandardCharsets;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class TapjoyIntegration extends TJConnectListener implements IAdsNetworkIntegration, TJSetUserIDListener, TJPlacementListener {
    private static TapjoyIntegration sInstance = null;

    private Activity mParent = null;
    private boolean mInitCalled = false, mInitialized = false;
    private String mUserId = null;
    /**
     * Keyed by the non-empty placement name without the suffix. A null value marks a failed or
     * unusable request; get() then returns null, so requestOffers and requestOfferwall treat it
     * like a missing entry and request again.
     */
    private final HashMap<String, TJPlacement> mPlacements = new HashMap<>();
    /**
     * Names asked for before the SDK connected. The set collapses duplicates, and onConnectSuccess
     * drains it.
     */
    private final HashSet<String> mToRequestOfferwallPlacements = new HashSet<>();
    /**
     * The placement currently on screen, so isOfferwallAvailable does not report it as ready while
     * it is still displayed.
     */
    private TJPlacement mShownPlacement = null;
    private String mPlacementSuffix = null, mOfferwallPlacementDefault = null;

    @SuppressWarnings("unused")
    public TapjoyIntegration() {
        sInstance = this;    
    }

    public void init(Activity activity) {
        mParent = activity;
        // The placement suffix is stored Base64-encoded in the resources
        mPlacementSuffix = new String(Base64.decode(activity.getString(R.string.TapjoyOfferwallPlacementSuffix), Base64.DEFAULT), StandardCharsets.UTF_8);
        mOfferwallPlacementDefault = mParent.getString(R.string.TapjoyOfferwallDefaultPlacement);
    }

    /**
     * Runs on the UI thread, posted by the static init. mInitialized is set once connect has been
     * started, not when the connection completes, which is why requestOffers also checks
     * Tapjoy.isConnected().
     */
    private void initTapjoy(String userId, int OfferwallApiKey, int RewardedVideoApiKey, boolean isUserSubjectToGDPR, boolean isUserConsentGiven, boolean isUserDoNotSell) {
        if (mInitialized)
            return;

        try {
            mUserId = userId;

            // When the SDK is already connected, no connect callback will arrive, so the success
            // handler is called directly to set the user ID and flush pending requests.
            if (Tapjoy.isConnected())
                onConnectSuccess();
            else {
                // Whether the user is subject to GDPR
                final TJPrivacyPolicy privacyPolicy = Tapjoy.getPrivacyPolicy();
                privacyPolicy.setSubjectToGDPR(isUserSubjectToGDPR ? TJStatus.TRUE : TJStatus.FALSE);

                // Whether the user gave consent
                privacyPolicy.setUserConsent(isUserConsentGiven ? TJStatus.TRUE : TJStatus.FALSE);

                // Privacy Strings
                privacyPolicy.setUSPrivacy(isUserDoNotSell ? "1-Y-" : "1-N-");
                privacyPolicy.setBelowConsentAge(TJStatus.FALSE);

                Hashtable<String, Object> connectFlags = new Hashtable<>();
                // SDK logging is turned on only when the AskFbId resource equals "true".
                if (mParent.getString(R.string.AskFbId).equals("true"))
                    connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
                connectFlags.put("TJC_OPTION_USER_ID", userId);

                Tapjoy.connect(mParent.getApplicationContext(), mParent.getString(R.string.TapjoySDKKey), connectFlags, this);
            }

            mInitialized = true;
        }
        catch (Exception e) {
            Utils.logException(e);
            e.printStackTrace();
        }
    }

    public static boolean init(String userId, int OfferwallApiKey, int RewardedVideoApiKey, boolean isUserSubjectToGDPR, boolean isUserConsentGiven, boolean isUserDoNotSell) {
        // Only the first call does any work; later calls return true without reconnecting, even if
        // the first attempt threw inside initTapjoy.
        if (sInstance.mInitCalled)
            return true;
        sInstance.mInitCalled = true;

        sInstance.mParent.runOnUiThread(() -> sInstance.initTapjoy(userId, OfferwallApiKey, RewardedVideoApiKey, isUserSubjectToGDPR, isUserConsentGiven, isUserDoNotSell));
        return true;
    }

    public static void updateTag(final String value) {
        sInstance.mParent.runOnUiThread(() -> {
            // Replaces all user tags with at most one, so an empty value just clears them.
            Tapjoy.clearUserTags();
            if (!value.isEmpty())
                Tapjoy.addUserTag(value);
        });
    }

    String getNonEmptyPlacementName(String placementName) {
        return placementName.isEmpty() ? mOfferwallPlacementDefault : placementName;
    }

    String getFullPlacementName(String placementName) {
        return getNonEmptyPlacementName(placementName) + mPlacementSuffix;
    }

    /**
     * Reverses getFullPlacementName. For example, with suffix "_a", "main_a" becomes "main". Names
     * without the suffix are returned unchanged, and an empty suffix skips the check.
     */
    String getPlacementNameWithoutSuffix(String placementFullName) {
        return (!mPlacementSuffix.isEmpty() && placementFullName.endsWith(mPlacementSuffix))
           ? placementFullName.substring(0, placementFullName.length() - mPlacementSuffix.length())
           : placementFullName;
    }

    public static void requestOffers(final String placementName) {
        final String name = sInstance.getNonEmptyPlacementName(placementName);
        // A cached non-null placement means a request is already in flight or done, so nothing is
        // re-requested.
        if (sInstance.mPlacements.get(name) != null)
            return;

        if (sInstance.mInitialized && Tapjoy.isConnected())
            sInstance.mParent.runOnUiThread(() -> sInstance.requestOfferwall(name, false));
        else
            sInstance.mToRequestOfferwallPlacements.add(name);
    }

    public static boolean isOfferwallAvailable(String placementName) {
        String name = sInstance.getNonEmptyPlacementName(placementName);
        TJPlacement placement = sInstance.mPlacements.get(name);
        return placement != null && placement != sInstance.mShownPlacement && placement.isContentReady();
    }

    /**
     * Non-forced calls skip names that already hold a live placement. forced is used after a
     * dismiss so that a fresh placement replaces the old entry. If getPlacement or requestContent
     * throws, a null entry is stored instead.
     */
    void requestOfferwall(String placementName, boolean forced) {
        String name = getNonEmptyPlacementName(placementName);
        TJPlacement placement = mPlacements.get(name);
        if (!forced && placement != null)
            return;

        try {
            // The raw name is passed because getFullPlacementName maps an empty name to the
            // default itself.
            placement = Tapjoy.getPlacement(getFullPlacementName(placementName), this);
            placement.requestContent();

            mPlacements.put(name, placement);
        }
        catch (Exception e) {
            mPlacements.put(name, null);
        }
    }

    public static void showOfferwall(final String placementName) {
        String name = sInstance.getNonEmptyPlacementName(placementName);
        final TJPlacement placement = sInstance.mPlacements.get(name);
        // Failure is reported as nativeOfferwallOpen(false); success is reported later by
        // onContentShow with true.
        if (placement == null) {
            TapjoyIntegration.nativeOfferwallOpen(false);
        }
        else
            sInstance.mParent.runOnUiThread(() -> {
                if (placement.isContentReady())
                    placement.showContent();
                else {
                    TapjoyIntegration.nativeOfferwallOpen(false);
                }
            });
    }

    public static void sendOfferwallRevenue(String countrycode, String transactionId, double revenue) {
        sInstance.mParent.runOnUiThread(() -> {
            final Map<String, Object> customParams = new HashMap<>();
            customParams.put("country", countrycode);
            customParams.put("ad_unit", "offerwall");
            customParams.put("ad_type", "offer_wall");
            customParams.put("transaction_id", transactionId);
            // The currency code comes from Locale.US, so revenue is always reported in US dollars.
            AFAdRevenueData adRevenueData = new AFAdRevenueData("tapjoy", MediationNetwork.CUSTOM_MEDIATION, Currency.getInstance(Locale.US).getCurrencyCode(), revenue);
            AppsFlyerLib.getInstance().logAdRevenue(adRevenueData, customParams);
        });
    }

    static native void nativeOfferwallReady(String offerwallName);
    static native void nativeOfferwallOpen(boolean opened);
    static native void nativeOfferwallClosed();

    public void onPause() {
    }

    public void onResume() {
    }

    @Override
    public void onConnectSuccess() {
        Utils.log("Tapjoy offerwall connect success");

        Tapjoy.setUserID(mUserId, this);

        // Each pending name is requested without forcing, so names cached in the meantime are
        // skipped.
        for (String name : mToRequestOfferwallPlacements)
            requestOfferwall(name, false);
        mToRequestOfferwallPlacements.clear();
    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        Utils.log("Tapjoy " + placement.getName() + " request success");
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError error) {
        String name = placement.getName();
        Utils.log("Tapjoy " + name + " request failure " + error.code + ": " + error.message);
        // The SDK reports the full name, so the suffix is stripped to find the map key, and a null
        // entry is stored there so the name can be requested again.
        mPlacements.put(getPlacementNameWithoutSuffix(name), null);
    }

    @Override
    public void onContentReady(TJPlacement placement) {
        if (placement.isContentReady()) {
            String name = placement.getName();
            Utils.log("Tapjoy " + name + " content ready");

            // The native side receives the full name including the suffix, unlike the map keys.
            TapjoyIntegration.nativeOfferwallReady(name);
        }
        else {
            String name = placement.getName();
            // Content that arrives not ready is treated like a failed request.
            mPlacements.put(getPlacementNameWithoutSuffix(name), null);
        }
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        Utils.log("Tapjoy " + placement.getName() + " open");
        mShownPlacement = placement;
        TapjoyIntegration.nativeOfferwallOpen(true);
    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        // Cleared before re-requesting so the new placement can become available again. The
        // dismissed placement is replaced with a forced request.
        mShownPlacement = null;
        requestOfferwall(getPlacementNameWithoutSuffix(placement.getName()), true);
        TapjoyIntegration.nativeOfferwallClosed();
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
    }
}
