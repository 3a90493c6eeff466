/*
 * Connects the game's native code to the AppLovin MAX rewarded-video SDK. The activity is stored
 * once through createInstanceWithContext. The static init, called from native code, then sets
 * privacy flags and starts SDK initialization on the UI thread. When onSdkInitialized fires, the
 * rewarded ad is created, this object is registered as its listener, and the first load begins.
 * The listener callbacks report state back through the static native methods, reload the ad after
 * it closes or fails, and send paid revenue to AppsFlyer and Firebase Analytics.
 */
package com.zallatro.puzzleisland;

import android.os.Build;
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
import com.applovin.sdk.AppLovinSdkSettings;
import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.moloco.sdk.publisher.privacy.MolocoPrivacy;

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
 * One object serves as the SDK initialization, rewarded-ad and revenue listener, so every callback
 * shares the fields below.
 */
public class AppLovinIntegration implements AppLovinSdk.SdkInitializationListener, MaxRewardedAdListener,MaxAdRevenueListener {

	private IEGameActivity mParent;
	private MaxRewardedAd mRewardedAd = null;
	/**
	 * Counts load failures in a row; onAdLoaded resets it to zero, and onAdLoadFailed uses it to
	 * set the retry delay.
	 */
	private int mRetryAttempt = 0;
	/**
	 * A new UUID is made for each loaded ad; onAdRevenuePaid reuses it so native code can match
	 * the revenue report to the earlier load report.
	 */
	private String mTransactionId = null;
	private static AppLovinIntegration sInstance;
	/**
	 * Set by the first native init call, while mInitialized only turns true once the SDK reports
	 * it is ready.
	 */
	private boolean mInitCalled = false;
	private boolean mInitialized = false;
	
	/**
	 * Only the first call creates the instance, so a later call with another activity keeps the
	 * first parent.
	 */
	static void createInstanceWithContext(IEGameActivity parent) {
		if (sInstance == null) {
			sInstance = new AppLovinIntegration();
			sInstance.init(parent);
		}
	}
	
	private void init(IEGameActivity parent) {
		mParent = parent;
	}
	
	// We need this to access the only instance created with a context from JNI calls
	public static AppLovinIntegration Instance() {
		return sInstance;
	}
	
	private void initAppLovin(String userId, boolean gdpr_applies, boolean doNotSell) {
		if( mInitialized )
			return;

		// Pass user consent, --> if it applies to the GDPR zone it requires the user to accept
		try {

			// Moloco consent is left null when GDPR applies and set to true otherwise, matching
			// the AppLovin consent handling below.
			MolocoPrivacy.setPrivacy(new MolocoPrivacy.PrivacySettings((gdpr_applies)? null : true, false, (doNotSell) ? true : false));

			// Only the exact resource value "true" turns a flag on; any other text turns it off.
			boolean debug = mParent.getString(R.string.DebugLogging).equals("true");
			AppLovinSdkSettings settings = new AppLovinSdkSettings(mParent);
			if(debug) settings.setVerboseLogging(true);
			// The device is registered for testing only when AskFbId is "true" and
			// AdReferralGetter returns a non-empty id.
			if( mParent.getString(R.string.AskFbId).equals("true") ){
				String fbid = AdReferralGetter.getAdvertiserId();
				if(!fbid.isEmpty()){
					List<String> ids = new ArrayList<>();
					ids.add(fbid);
					// Registers this device as an AppLovin test device
					settings.setTestDeviceAdvertisingIds(ids);
				}
			}

			AppLovinSdk sdk = AppLovinSdk.getInstance(settings, mParent);

			sdk.setMediationProvider("max");
			sdk.setUserIdentifier(userId);

			// Consent is set to true only outside GDPR; inside GDPR it is not set here.
			if(!gdpr_applies) {
				AppLovinPrivacySettings.setHasUserConsent(true, mParent);
			}
			AppLovinPrivacySettings.setIsAgeRestrictedUser(false, mParent);


			AppLovinPrivacySettings.setDoNotSell(doNotSell, mParent);

			// Initialization runs asynchronously, and the ad setup happens later in
			// onSdkInitialized.
			sdk.initializeSdk(this);

		}
		catch ( Exception ex )
		{
			// The exception is recorded and swallowed, and mInitCalled stays true, so later native
			// init calls return true and do not try again.
			FirebaseCrashlytics.getInstance().recordException( ex );
			ex.printStackTrace();
		}
	}
	
	// Tells if we can show video at all.
	private boolean isRewardedVideoAvailable() {
		// Stays false until the SDK is initialized and a loaded ad is ready.
		return mInitialized && mRewardedAd!=null && mRewardedAd.isReady();
	}
	
	// Tells if all library and device requirements are met for the ad provider
	public static boolean isAvailable() {
		// Requires Android 8.1 (API 27) or newer.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
	}
	
	// Called from native code. They all use the main process thread but we call UI code.
	public static boolean init(String userId, boolean gdpr_applies, boolean doNotSell) {
		// Returns false only on older devices; createInstanceWithContext must already have run,
		// because Instance() is used directly.
		if( !isAvailable() )
			return false;
		
		// Repeat calls return true at once, even while the first initialization is still running
		// or after it failed.
		if (Instance().mInitCalled) return true;
		Instance().mInitCalled = true;
		
		// The return value comes back before the SDK has started, because the work is only queued
		// on the UI thread.
		IEGameActivity.__this.runOnUiThread(() -> {
			Instance().initAppLovin(userId, gdpr_applies, doNotSell);
		});
		return true;
	}

	public static boolean isVideoAvailable() {
		return sInstance.isRewardedVideoAvailable();
	}
	
	public static void showVideo(String place) {
		sInstance.showVideoInternal( place );
	}
	
	public static void showDebugger() {
		AppLovinSdk.getInstance( sInstance.mParent ).showMediationDebugger();
	}
	
	private void showVideoInternal( String place ) {
		// mRewardedAd exists only after SDK initialization, so callers check isVideoAvailable
		// first; place is passed as the placement name.
		mParent.runOnUiThread(() -> mRewardedAd.showAd( place ));
	}
	
	// --  REWARD VIDEO CALLBACKS AND DELEGATE METHODS  -- //
	// ------------------------------------------------- //

	@Override
	public void onAdDisplayed(MaxAd ad) {
		Utils.log( String.format("AppLovin/%s video ad %s opened", ad.getNetworkName(), ad.getPlacement()));
		nativeVideoOpen(true);
	}

	@Override
	public void onAdHidden( MaxAd ad) {
		Utils.log( String.format("AppLovin/%s video ad %s closed", ad.getNetworkName(), ad.getPlacement()));
		nativeVideoClosed();
		// Loading again as soon as the ad closes keeps a fresh ad ready for the next show.
		mRewardedAd.loadAd();
	}
	
	@Override
	public void onRewardedVideoCompleted(MaxAd ad) {
	}
	
	@Override
	public void onRewardedVideoStarted(MaxAd ad) {
	}
	
	@Override
	public void onUserRewarded(MaxAd ad, MaxReward reward) {
		Utils.log( String.format("AppLovin/%s video ad %s rewarded with ", ad.getNetworkName(), ad.getPlacement()) + reward.getAmount() + " " + reward.getLabel());
		nativeVideoRewarded(ad.getPlacement(), reward.getLabel(), reward.getAmount());
	}
	
	
	@Override
	public void onAdLoaded( MaxAd ad ) {
		Utils.log( String.format("AppLovin/%s video ad available: YES", ad.getNetworkName()) );
		// Every successful load starts a new transaction id and clears the failure count.
		mTransactionId = UUID.randomUUID().toString();
		mRetryAttempt = 0;
		// Reports the load with started=true and an empty placement, because the ad has not been
		// shown yet.
		nativeVideoImpression( ad.getNetworkName(), mTransactionId, "", ad.getRevenue(), true );
	}
	
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		Utils.log("AppLovin video ad available: NO");
		nativeVideoNotAvailable();
		mRetryAttempt++;
		// The delay is 2 to the power of min(6, attempts) seconds: the first failure waits 2 s,
		// the second 4 s, and the sixth and later 64 s.
		long delayMillis = TimeUnit.SECONDS.toMillis( (long) Math.pow( 2, Math.min( 6, mRetryAttempt ) ) );

		new Handler().postDelayed( () -> mRewardedAd.loadAd(), delayMillis );
	}

	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		Utils.log( String.format("AppLovin/%s video ad %s failed to show with error: %s", ad.getNetworkName(), ad.getPlacement(), error));
		nativeVideoNotAvailable();
		// Native code is told the ad is unavailable and that the popup did not open, and then a
		// new load starts.
		nativeVideoOpen(false);
		mRewardedAd.loadAd();
	}
	
	@Override
	public void onAdClicked( MaxAd ad ) {
		Utils.log( String.format("AppLovin/%s video ad %s clicked", ad.getNetworkName(), ad.getPlacement()) );
	}
	
	@Override
	public void onAdRevenuePaid( MaxAd ad ) {
		// Revenue from any format other than rewarded is ignored.
		if( !ad.getFormat().equals( MaxAdFormat.REWARDED ) ) return;
		
		// A null network or placement becomes an empty string; with an empty network the external
		// reporting is skipped, but native code is still notified.
		String network = Objects.requireNonNullElse( ad.getNetworkName(), "" );
		// Uses the id from the latest load, so revenue is linked to the ad loaded most recently.
		String trans = mTransactionId;
		String placement = Objects.requireNonNullElse( ad.getPlacement(), "" );
		double revenue = ad.getRevenue();
		
		Utils.log( String.format("AppLovin/%s video ad %s revenue paid ", network, placement) + revenue );
		
     if(!network.isEmpty()) {
            Map<String, String> impressionParams = new HashMap<>();
            // The country code comes from the SDK configuration received at initialization.
            impressionParams.put("country", AppLovinSdk.getInstance(mParent).getConfiguration().getCountryCode());
            impressionParams.put("ad_unit", ad.getAdUnitId());
            impressionParams.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
            impressionParams.put("placement", placement);
            impressionParams.put("creativeIdentifier", ad.getCreativeId());
            impressionParams.put("adReviewCreativeIdentifier", ad.getAdReviewCreativeId());
            impressionParams.put("waterfallName", ad.getWaterfall().getName());
            impressionParams.put("waterfallTestName", ad.getWaterfall().getTestName());
            impressionParams.put("precision", ad.getRevenuePrecision());
            // Revenue is always reported in US dollars, matching the "USD" currency sent to
            // Firebase.
            AppsFlyerAdRevenue.logAdRevenue(network,
                                            MediationNetwork.applovinmax,
                                            Currency.getInstance(Locale.US),
                                            revenue,
                                            impressionParams);

            Bundle p = new Bundle();
            p.putString("ad_platform",   "AppLovin");
            p.putString("ad_source",     network);
            p.putString("ad_format",     ad.getFormat().getLabel());
            p.putString("ad_unit_name",  ad.getAdUnitId());
            p.putString("currency",      "USD");
            p.putDouble("value",         revenue);
            
            // Google AdMob impressions are not sent to Firebase
            if(!network.equals("Google AdMob")) {
                FirebaseAnalytics.getInstance(mParent.getApplicationContext()).logEvent("ad_impression", p);
            }
        }
		// started=false marks this as the revenue report, unlike the load report sent from
		// onAdLoaded.
		nativeVideoImpression(network, trans, placement, revenue, false);
	}
	
	// -- SDK EVENTS -- //
	// --------------- //

	@Override
	public void onSdkInitialized( AppLovinSdkConfiguration configuration ) {
		Utils.log("AppLovin SDK initialized");
		mInitialized = true;
		// The ad unit id comes from a string resource, and both listeners are set before loadAd so
		// the first load result reaches this object.
		mRewardedAd = MaxRewardedAd.getInstance( mParent.getString(R.string.AppLovinRewardedVideoAdUnit), mParent );
		mRewardedAd.setListener( this );
		mRewardedAd.setRevenueListener(this);
		mRewardedAd.loadAd();
	}

	// --  EXTERNAL METHODS  -- //
	// ----------------------- //
	
	static native void nativeVideoImpression(String network, String trans, String placement, double revenue, boolean started);
	
	// Video state updates
	static native void nativeVideoClosed();
	/**
	 * bPopup is true when the ad is displayed and false when it fails to display.
	 */
	static native void nativeVideoOpen(boolean bPopup);
	static native void nativeVideoRewarded(String placement, String itemType, int amount);
	
	// Loading or showing a video failed
	static native void nativeVideoNotAvailable();

}
