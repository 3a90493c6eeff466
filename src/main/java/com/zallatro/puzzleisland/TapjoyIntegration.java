/*
 * Connects to Tapjoy, sets the user id and keeps one offerwall placement loaded, reporting its
 * state to native code through calls queued on mParent.mGLView. init posts initTapjoy to the UI
 * thread. initTapjoy connects, or reuses an existing connection. onConnectSuccess then sets the
 * user id, and onSetUserIDSuccess requests the placement. mOfferwallRequested blocks duplicate
 * requests and is cleared on failures so a later isOfferwallAvailable call can retry. A dismissed
 * offerwall is requested again. Revenue passed to sendOfferwallRevenue is logged to AppsFlyer.
 */
package com.zallatro.puzzleisland;

import com.appsflyer.adrevenue.AppsFlyerAdRevenue;
import com.appsflyer.adrevenue.adnetworks.generic.MediationNetwork;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.TJSetUserIDListener;
import com.tapjoy.Tapjoy;

import java.util.Currency;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

public class TapjoyIntegration implements TJConnectListener, TJSetUserIDListener, TJPlacementListener
{
  static private TapjoyIntegration sInstance = null;
  static void createInstanceWithContext(IEGameActivity context)
  {
    if (sInstance == null)
    {
      sInstance = new TapjoyIntegration();
      sInstance.mParent = context;
    }
  }

  /**
   * level and madePayments are not used here. The placement request comes later, from
   * onSetUserIDSuccess.
   */
  private void initTapjoy(final String userId, int level, int madePayments)
  {
    if (mInitialized)
      return;
    try
    {
      mUserId = userId;
      // An existing connection skips connect and goes straight to setting the user id.
      if (Tapjoy.isConnected())
        onConnectSuccess();
      else
      {
        Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
        // Tapjoy logging is switched on when the AskFbId resource is "true".
        if (mParent.getString(R.string.AskFbId).equals("true"))
          connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        connectFlags.put("TJC_OPTION_USER_ID", userId);
        String tapjoyAppID = mParent.getString(R.string.TapjoySDKKey);
        Tapjoy.connect(mParent.getApplicationContext(), tapjoyAppID, connectFlags, this);
      }
      // Set right away so isOfferwallAvailable does not start its own request while connect and
      // set-user-id are in progress.
      mOfferwallRequested = true;
      mInitialized = true;
    }
    catch (Exception e)
    {
      FirebaseCrashlytics.getInstance().recordException(e);
      e.printStackTrace();
    }
  }

  /**
   * Requires createInstanceWithContext to have run. Returns true even when setup was already
   * started or later fails.
   */
  static public boolean init(final String userId, final int level, final int madePayments)
  {
    if (!TapjoyIntegration.isAvailable())
      return false;
    if (sInstance.mInitCalled)
      return true;
    sInstance.mInitCalled = true;
    IEGameActivity.__this.runOnUiThread(() -> sInstance.initTapjoy(userId, level, madePayments));
    return true;
  }

  static public void updateTag(final String tag)
  {
    IEGameActivity.__this.runOnUiThread(() -> {
      Tapjoy.clearUserTags();
      // An empty tag just clears all user tags.
      if (!tag.isEmpty())
        Tapjoy.addUserTag(tag);
    });
  }

  static public int isOfferwallAvailable()
  {
    boolean result = sInstance.mOfferwallPlacement != null ? sInstance.mOfferwallPlacement.isContentReady() : false;
    // A missing or unready placement triggers a request on the UI thread, but only after
    // initTapjoy succeeded. requestOfferwall still skips it while an earlier request is pending.
    if (!result && sInstance.mInitialized)
      IEGameActivity.__this.runOnUiThread(() -> sInstance.requestOfferwall(false));
    return result ? 1 : 0;
  }

  /**
   * force bypasses the pending-request guard. A failure while creating or requesting the placement
   * clears the flag, so a later call can try again.
   */
  void requestOfferwall(boolean force)
  {
    if (!force && mOfferwallRequested)
      return;

    mOfferwallRequested = true;
    try
    {
      Tapjoy.setActivity(mParent);
      mOfferwallPlacement = Tapjoy.getPlacement(mParent.getString(R.string.TapjoyOfferwallPlacement), this);
      mOfferwallPlacement.requestContent();
    }
    catch (Exception e)
    {
      mOfferwallRequested = false;
    }
  }

  static native void nativeOfferwallAvailabilityChanged(boolean result);
  static native void nativeOfferwallOpen(boolean result);
  static native void nativeOfferwallClosed();

  /**
   * Does nothing before any placement exists. If the content is not ready when the UI thread runs
   * this, native code is told the open failed.
   */
  static public void showOfferwall()
  {
    if (sInstance.mOfferwallPlacement == null)
      return;

    IEGameActivity.__this.runOnUiThread(() -> {
      if (sInstance.mOfferwallPlacement.isContentReady())
        sInstance.mOfferwallPlacement.showContent();
      else
        sInstance.mParent.mGLView.queueEvent(() -> nativeOfferwallOpen(false));
    });
  }

  static public void sendOfferwallRevenue(final String country, final String transactionId, final double revenue)
  {
    IEGameActivity.__this.runOnUiThread(() -> {
      Map<String, String> additionalParams = new HashMap<>();
      additionalParams.put("country", country);
      additionalParams.put("ad_unit", "offerwall");
      additionalParams.put("ad_type", "offer_wall");
      additionalParams.put("transaction_id", transactionId);
      // Logged in US dollars under custom mediation, with "tapjoy" as the network name.
      AppsFlyerAdRevenue.logAdRevenue("tapjoy", MediationNetwork.customMediation, Currency.getInstance(Locale.US), revenue, additionalParams);
    });
  }

  // TJConnectListener
  @Override
  public void onConnectSuccess()
  {
    Utils.log("Tapjoy offerwall connect success");
    Tapjoy.setUserID(mUserId, this);
  }

  @Override
  public void onConnectFailure()
  {
    Utils.log("Tapjoy offerwall connect failure");
    // Cleared so a later isOfferwallAvailable call can request again.
    mOfferwallRequested = false;
  }

  // TJPlacementListener
  @Override
  public void onRequestSuccess(TJPlacement tjPlacement)
  {
    Utils.log("Tapjoy offerwall request success");
  }

  @Override
  public void onRequestFailure(TJPlacement tjPlacement, TJError tjError)
  {
    Utils.log(String.format("Tapjoy offerwall request failure %d: %s", tjError.code, tjError.message));
    mOfferwallRequested = false;
  }

  @Override
  public void onContentReady(TJPlacement tjPlacement)
  {
    if (tjPlacement.isContentReady()) {
      Utils.log("Tapjoy offerwall content ready");
      mParent.mGLView.queueEvent(() -> nativeOfferwallAvailabilityChanged(true));
    }
    else
      mOfferwallRequested = false;
  }

  @Override
  public void onContentShow(TJPlacement tjPlacement)
  {
    Utils.log("Tapjoy offerwall open");
    // Shown content is reported as unavailable first, then the open.
    mParent.mGLView.queueEvent(() -> {
      nativeOfferwallAvailabilityChanged(false);
      nativeOfferwallOpen(true);
    });
  }

  @Override
  public void onContentDismiss(TJPlacement tjPlacement)
  {
    mParent.mGLView.queueEvent(TapjoyIntegration::nativeOfferwallClosed);
    // Forced because mOfferwallRequested is still true from the earlier request; this loads fresh
    // content for the next show.
    requestOfferwall(true);
  }

  @Override
  public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String productId) {}

  @Override
  public void onClick(TJPlacement tjPlacement) {}

  @Override
  public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String itemId, int quantity) {}

  // TJSetUserIDListener
  @Override
  public void onSetUserIDSuccess()
  {
    // Forced because initTapjoy already set mOfferwallRequested before the connection finished.
    requestOfferwall(true);
  }

  @Override
  public void onSetUserIDFailure(String error)
  {
    Utils.log("Tapjoy failed to set user id");
  }

  // Tapjoy is available on every supported device
  public static boolean isAvailable()
  {
    return true;
  }

  private IEGameActivity mParent;
  private boolean mInitCalled = false;
  private boolean mInitialized = false;
  private boolean mOfferwallRequested = false;
  private String mUserId = null;
  /**
   * Created by requestOfferwall and replaced on each later request.
   */
  private TJPlacement mOfferwallPlacement = null;
}
