/*
 * Bridges the IronSource rewarded-video and offerwall SDK to native game code through one lazily
 * created instance. Game code calls the static entry points, such as init, the availability checks
 * and the show calls, and SDK work is posted to the activity's UI thread. Each SDK event is
 * forwarded to a static native method, queued on the parent's mGLView. The listener callbacks keep
 * mAdOnScreen, mVideoAvailable and mAdInfo up to date, and these decide when availability is
 * reported again, so closing an ad can replay the last available one. createInstanceWithContext
 * must run before init or any other static entry point, because they all read sInstance.
 */
package com.zallatro.puzzleisland;

import android.os.Build;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.AppsFlyerAdNetworkEventType;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IronSourceIntegration implements LevelPlayRewardedVideoListener, OfferwallListener, ImpressionDataListener
{
  /**
   * Set once by createInstanceWithContext; later calls keep the first instance and its parent.
   */
  static private IronSourceIntegration sInstance = null;
  static void createInstanceWithContext(IEGameActivity context)
  {
    if (sInstance == null)
    {
      sInstance = new IronSourceIntegration();
      sInstance.init(context);
    }
  }

  private void init(IEGameActivity context)
  {
    mParent = context;
  }

  /**
   * Getter used to access the singleton.
   *
   * @return instance of the bridge or null if it was not created yet
   */
  public static IronSourceIntegration Instance()
  {
    return sInstance;
  }

  // This method should be called from onPause() of your parent activity.
  public void onPause()
  {
    // The SDK hears about the pause only once initialized, but mPaused is recorded either way so
    // initIronSource can replay the current state when it finishes.
    if (mInitialized)
      IronSource.onPause(mParent);
    mPaused = true;
  }

  // This method should be called from onResume() of your parent activity.
  public void onResume()
  {
    if (mInitialized)
      IronSource.onResume(mParent);
    mPaused = false;
  }

  /**
   * Runs on the UI thread, posted by the static init. Any exception is recorded to Crashlytics and
   * leaves mInitialized false; mInitCalled stays true, so init does not start it again.
   */
  private void initIronSource(final String userId, int level, int madePayments)
  {
    if (mInitialized)
      return;
    try
    {
      // Set listeners
      IronSource.setLevelPlayRewardedVideoListener(this);
      IronSource.setOfferwallListener(this);
      IronSource.addImpressionDataListener(this);

      // Set user id
      IronSource.setUserId(userId);
      IronSource.setDynamicUserId(userId);
      IronSource.setConsent(true);

      IronSource.shouldTrackNetworkState(mParent, true);

      // Setup user segment
      IronSourceSegment segment = new IronSourceSegment();
      segment.setIsPaying(madePayments > 0);
      segment.setLevel(level);
      // userId must parse as a long, or the throw lands in the catch block and the SDK never
      // starts. The low bit picks the split group: "12345" gives 1 and "odd", while "12344" gives
      // 0 and "even".
      int userLastDigit = (int)(Long.parseLong(userId) & 1);
      segment.setCustom("splitGroup", userLastDigit == 0 ? "even" : "odd");
      IronSource.setSegment(segment);

      // Run debug mode
      boolean runDebug = mParent.getString(R.string.IronSourceTest).equals("true");
      if (runDebug)
        IronSource.setAdaptersDebug(true);
      // Start
      IronSource.init(mParent, mParent.getString(R.string.IronSourceAppKey), IronSource.AD_UNIT.REWARDED_VIDEO);
      // Show success
      Utils.log("IronSource started successfully");

      // Validate integration
      if (runDebug || mParent.getString(R.string.AskFbId).equals("true"))
        IntegrationHelper.validateIntegration(mParent);

      // If the activity resumed before this point, onResume skipped the SDK call because
      // mInitialized was still false, so the resume is replayed here.
      if (!mPaused)
        IronSource.onResume(mParent);

      // Set last, so a failure anywhere above leaves every availability check returning false.
      mInitialized = true;

    }
    catch (Exception e)
    {
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  /**
   * A null or empty placement skips the capping check, so only the SDK's general availability
   * counts.
   */
  private boolean isRewardedVideoAvailable(String placement)
  {
    return mInitialized
        && IronSource.isRewardedVideoAvailable()
        && (placement == null || placement.isEmpty() || !IronSource.isRewardedVideoPlacementCapped(placement));
  }

  private boolean checkOfferwallAvailable()
  {
    return mInitialized && IronSource.isOfferwallAvailable();
  }

  // IronSource is only used on Android 8.1 and newer
  public static boolean isAvailable()
  {
    // O_MR1 is API level 27.
    return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1;
  }

  /**
   * Requires createInstanceWithContext to have run. Returns false only below Android 8.1, and true
   * otherwise, even when an earlier call already started setup or when setup later fails on the UI
   * thread. Because setup runs later on the UI thread, availability checks made right after this
   * can still return 0.
   */
  public static boolean init(final String userId, final int level, final int madePayments)
  {
    if (!isAvailable())
      return false;
    if (Instance().mInitCalled)
      return true;
    Instance().mInitCalled = true;
    IEGameActivity.__this.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        IronSourceIntegration.Instance().initIronSource(userId, level, madePayments);
      }
    });
    return true;
  }

  static public int isVideoAvailable(String placement)
  {
    // Returns 0 while an ad is on screen. Otherwise it returns 1 only when the SDK is initialized,
    // has a video and, for a non-empty placement, that placement is not capped.
    return sInstance.mAdOnScreen ? 0 : sInstance.isRewardedVideoAvailable(placement) ? 1 : 0;
  }

  static public int isOfferwallAvailable()
  {
    return Instance().checkOfferwallAvailable() ? 1 : 0;
  }

  static public void showVideo(String placement)
  {
    Instance().showVideoInternal(placement);
  }

  static public void showOfferwall(String placement)
  {
    Instance().showOfferwallInternal(placement);
  }

  /**
   * The outcome arrives later through onAdOpened or onAdShowFailed, and both report it with
   * nativeVideoOpen.
   */
  private void showVideoInternal(final String placement)
  {
    mParent.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        IronSource.showRewardedVideo(placement);
      }
    });
  }

  private void showOfferwallInternal(final String placement)
  {
    mParent.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        IronSource.showOfferwall(placement);
      }
    });
  }

  /**
   * Each run helper queues its native call on mParent.mGLView instead of calling it directly.
   * Native callbacks therefore run from that view's queue, in the order the events were queued.
   */
  private void runNativeVideoRewarded(final String placement, final String rewardName, final int amount)
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeVideoRewarded(placement, rewardName, amount);
      }
    });
  }

  private void runNativeVideoOpen(final boolean result)
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeVideoOpen(result);
      }
    });
  }

  private void runNativeOfferwallOpen(final boolean result)
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeOfferwallOpen(result);
      }
    });
  }

  /**
   * A null adInfo reports the video as unavailable. A non-null one reports it as available, then
   * sends an impression built from the ad's network, auction id and revenue, with an empty
   * placement.
   */
  private void runNativeVideoAvailabilityChanged(final AdInfo adInfo)
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeVideoAvailabilityChanged(adInfo != null);
        if (adInfo != null)
        {
          String ad_network = adInfo.getAdNetwork();
          String transaction_id = adInfo.getAuctionId();
          double revenue = adInfo.getRevenue();
          nativeVideoImpression(ad_network, transaction_id, "", revenue);
        }
      }
    });
  }

  private void runNativeOfferwallAvailabilityChanged(final boolean result)
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeOfferwallAvailabilityChanged(result);
      }
    });
  }

  private void runNativeVideoClosed()
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeVideoClosed();
      }
    });
  }

  private void runNativeOfferwallClosed()
  {
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeOfferwallClosed();
      }
    });
  }

  // LevelPlayRewardedVideoListener
  @Override
  public void onAdOpened(AdInfo adInfo)
  {
    Utils.log("IronSource video ad opened");
    // Set before native code hears of the opening, so isVideoAvailable returns 0 for the whole
    // time the ad is shown.
    mAdOnScreen = true;
    runNativeVideoOpen(true);
  }

  @Override
  public void onAdClosed(AdInfo adInfo)
  {
    Utils.log("IronSource video ad closed");
    runNativeVideoClosed();
    // Availability reports are held back while an ad is shown. On close, if a video became
    // available meanwhile, the stored mAdInfo is reported now. The guard stops a close without a
    // matching open from replaying it.
    if (mAdOnScreen)
    {
      mAdOnScreen = false;
      if (mVideoAvailable)
        runNativeVideoAvailabilityChanged(mAdInfo);
    }
  }

  @Override
  public void onAdAvailable(AdInfo adInfo)
  {
    Utils.log("IronSource video ad available: YES");
    mVideoAvailable = true;
    // Kept so that onAdClosed and checkLastAdImpression can report this ad again later.
    mAdInfo = adInfo;
    if (!mAdOnScreen)
      runNativeVideoAvailabilityChanged(adInfo);
  }

  @Override
  public void onAdUnavailable()
  {
    Utils.log("IronSource video ad available: NO");
    mVideoAvailable = false;
    // Unlike availability, unavailability is reported even while an ad is on screen.
    runNativeVideoAvailabilityChanged(null);
  }

  @Override
  public void onAdClicked(Placement placement, AdInfo adInfo)
  {
    // Clicks and rewards that arrive without a placement are ignored.
    if (placement == null)
      return;

    Utils.log(String.format("IronSource video ad clicked with placement: %s", placement.toString()));
  }

  @Override
  public void onAdRewarded(Placement placement, AdInfo adInfo)
  {
    if (placement == null)
      return;
    Utils.log(String.format("IronSource video ad rewarded with %s", placement.toString()));
    // The placement supplies the reward name and amount, which are passed to native code with its
    // name.
    runNativeVideoRewarded(placement.getPlacementName(), placement.getRewardName(), placement.getRewardAmount());

  }

  @Override
  public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo)
  {
    Utils.log(String.format("IronSource video ad failed with %s", ironSourceError.toString()));
    // false tells native code the video never opened; mAdOnScreen is left as it was.
    runNativeVideoOpen(false);
  }

  // OfferwallListener
  @Override
  public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag)
  {
    // The credit values are ignored and native code is not told about credits.
    return true;
  }

  @Override
  public void onOfferwallAvailable(boolean available)
  {
    runNativeOfferwallAvailabilityChanged(available);
  }

  @Override
  public void onOfferwallOpened()
  {
    runNativeOfferwallOpen(true);
  }

  @Override
  public void onOfferwallShowFailed(IronSourceError ironSourceError)
  {
    Utils.log(String.format("IronSource offerwall failed with %s", ironSourceError.toString()));
    runNativeOfferwallOpen(false);
  }

  @Override
  public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError)
  {
    Utils.log(String.format("IronSource offerwall failed with %s", ironSourceError.toString()));
  }

  @Override
  public void onOfferwallClosed()
  {
    runNativeOfferwallClosed();
  }

  @Override
  public void onImpressionSuccess(ImpressionData impressionData)
  {
    // Only rewarded-video impressions are handled; null data and other ad units are dropped.
    if (impressionData == null)
      return;
    String adUnit = impressionData.getAdUnit();
    if (adUnit == null || !adUnit.equals("rewarded_video"))
      return;
    // Missing fields become an empty string or 0.0, so the queued native call always gets non-null
    // values.
    final String ad_network = (String)NullSafeDefaults.orDefault(impressionData.getAdNetwork(), "");
    final String transaction_id = (String)NullSafeDefaults.orDefault(impressionData.getAuctionId(), "");
    final String placement = (String)NullSafeDefaults.orDefault(impressionData.getPlacement(), "");
    final double revenue = (double)NullSafeDefaults.orDefault(impressionData.getRevenue(), 0.0);
    // Revenue goes to AppsFlyer only when the ad network is known, but the native impression below
    // is queued either way.
    if (!ad_network.isEmpty())
    {
      Map<String, String> additionalParams = new HashMap<>();
      additionalParams.put("country", impressionData.getCountry());
      additionalParams.put("ad_unit", adUnit);
      additionalParams.put("ad_type", AppsFlyerAdNetworkEventType.REWARDED.toString());
      additionalParams.put("placement", placement);
      additionalParams.put("auctionId", transaction_id);
      additionalParams.put("instanceName", impressionData.getInstanceName());
      additionalParams.put("instanceId", impressionData.getInstanceId());
      additionalParams.put("precision", impressionData.getPrecision());
      additionalParams.put("ab", impressionData.getAb());
      additionalParams.put("segmentName", impressionData.getSegmentName());
      // Lifetime revenue and the encrypted CPM are added only when the impression carries them.
      Double LTV = impressionData.getLifetimeRevenue();
      if (LTV != null)
        additionalParams.put("lifetimeRevenue", LTV.toString());
      String ecpm_payload = impressionData.getEncryptedCPM();
      if (ecpm_payload != null)
        additionalParams.put("ecpm_payload", ecpm_payload);
      // Revenue is logged in the currency of Locale.US, which is US dollars.
      AppsFlyerAdRevenue.logAdRevenue(ad_network, MediationNetwork.ironsource, Currency.getInstance(Locale.US), impressionData.getRevenue(), additionalParams);
    }
    mParent.mGLView.queueEvent(new Runnable()
    {
      @Override
      public void run()
      {
        nativeVideoImpression(ad_network, transaction_id, placement, revenue);
      }
    });
  }

  private IEGameActivity mParent;
  /**
   * True from onAdOpened until onAdClosed.
   */
  private boolean mAdOnScreen = false;
  /**
   * Last availability the SDK reported, kept while an ad is on screen.
   */
  private boolean mVideoAvailable = false;
  private AdInfo mAdInfo = null;
  /**
   * mInitCalled is set by the first init call, while mInitialized is set only after SDK setup
   * succeeds.
   */
  private boolean mInitCalled = false;
  private boolean mInitialized = false;
  /**
   * Starts true, so initIronSource replays no resume until onResume has been called.
   */
  private boolean mPaused = true;

  /// native callbacks
  static native void nativeVideoRewarded(String placement, String name, int amount);
  /**
   * Implemented in native code. Every call to these in this class runs from a runnable queued on
   * mGLView.
   */
  static native void nativeOfferwallOpen(boolean result);
  static native void nativeVideoOpen(boolean result);
  static native void nativeOfferwallClosed();
  static native void nativeVideoClosed();
  static native void nativeOfferwallAvailabilityChanged(boolean result);
  static native void nativeVideoAvailabilityChanged(boolean result);
  static native void nativeVideoImpression(String ad_network, String transaction, String placement, double revenue);
  ///

  static public void checkLastAdImpression()
  {
    // Reports the stored available ad again, on the UI thread. It does nothing while an ad is on
    // screen or when no video is available.
    IEGameActivity.__this.runOnUiThread(() -> {
      if (sInstance.mVideoAvailable && !sInstance.mAdOnScreen)
        sInstance.runNativeVideoAvailabilityChanged(sInstance.mAdInfo);
    });
  }
}
