/*
 * Connects the game's native code to the Play Billing client and to an Xsolla pay-station
 * activity. The static *Invoke entry points post work to the UI thread, and the billing callbacks
 * do the same, so the shared maps, the pending product id and the query counter are all changed
 * from that thread. mQueryState counts outstanding product-detail and purchase queries. When it
 * drops to zero, a requested unfinished-transaction report and any deferred purchase are run.
 * Results go back to native code on the GL thread through nativeOnGotTransaction and
 * nativeOnGotGoodsData.
 */
package com.zallatro.puzzleisland.billing;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsParams.Product;
import com.android.billingclient.api.QueryPurchasesParams;
import com.safedk.android.utils.Logger;
import com.zallatro.puzzleisland.IEGameActivity;
import com.zallatro.puzzleisland.R;
import com.zallatro.puzzleisland.Utils;
import com.xsolla.android.payments.XPayments;
import com.xsolla.android.payments.data.AccessToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;

public class InApp implements
    BillingClientStateListener,
    PurchasesUpdatedListener,
    PurchasesResponseListener,
    ProductDetailsResponseListener,
    ConsumeResponseListener,
    PreferenceManager.OnActivityResultListener
{
  private static final String TAG = "IQ_Billing";
  /**
   * The single shared instance, created on the first createInstanceWithContext; the static entry
   * points log and do nothing while it is null.
   */
  private static InApp sInstance = null;

  private IEGameActivity mActivity = null;
  private BillingClient mBillingClient = null;
  /**
   * Purchased but unacknowledged purchases keyed by their original JSON. That JSON is the
   * initialData sent to native code and the key finishTransaction looks up.
   */
  private final HashMap<String, Purchase> mUnfinishedTransactions = new HashMap<>();
  /**
   * Details from the last successful details query, keyed by product id; buyImpl needs an entry
   * here to launch a purchase.
   */
  private final HashMap<String, ProductDetails> mProductDetails = new HashMap<>();
  /**
   * Set when native code asks for unfinished transactions and cleared once they are reported,
   * which waits until no query is outstanding.
   */
  private boolean mCheckUnfinishedTransactions = false;
  /**
   * Filled by requestPrices and reused by every later details query, including those after a
   * reconnect.
   */
  private final List<Product> mQueryProducts = new ArrayList<>();
  /**
   * Id of the purchase in flight. While it is non-null a second buy is refused; it is cleared once
   * a result for it is posted to native code.
   */
  private String mProductToBuy = null;
  /**
   * Number of sent queries still awaiting a successful response; reconnect resets it to 0.
   */
  private int mQueryState = 0;
  private boolean mXsollaListenerAdded = false;

  /**
   * Rebinds the singleton to the given activity on every call, so a recreated activity replaces
   * the old one.
   */
  public static void createInstanceWithContext(IEGameActivity activity)
  {
    if (sInstance == null)
      sInstance = new InApp();
    sInstance.init(activity);
  }

  public static InApp getInstance() { return sInstance; }

  /**
   * Built lazily with this object as the purchase listener, then kept and reused for reconnects.
   */
  private BillingClient getBilling()
  {
    if (mBillingClient == null)
    {
      mBillingClient = BillingClient
          .newBuilder(IEGameActivity.getContext())
          .setListener(this)
          .enablePendingPurchases()
          .build();
    }
    return mBillingClient;
  }

  @Override
  public void onBillingSetupFinished(@NonNull BillingResult billingResult)
  {
    // Billing calls back on its own thread, so the work is moved to the UI thread, where the rest
    // of this state is changed.
    mActivity.runOnUiThread(() -> {
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
      {
        Utils.logR(Log.INFO, TAG, "Setup successful. Querying inventory.");
        // Each query raises mQueryState; when both responses arrive, decQueryState reports
        // unfinished purchases and launches a deferred buy.
        queryProducts();
        queryPurchases();
      }
      else
        handleBillingResultErrors(billingResult);
    });
  }

  @Override
  public void onBillingServiceDisconnected() {}

  @Override
  public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases)
  {
    mActivity.runOnUiThread(() -> {
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
      {
        if (purchases == null)
          return;

        // Each new purchase is stored so finishTransaction can consume it later, then reported; a
        // report matching mProductToBuy ends that pending buy.
        for (Purchase purchase : purchases)
        {
          // Put to map
          mUnfinishedTransactions.put(purchase.getOriginalJson(), purchase);

          postUnfinishedTransaction(purchase, "Purchase successful: %s");
        }
      }
      else
        handleBillingResultErrors(billingResult);
    });
  }

  @Override
  public void onConsumeResponse(@NonNull BillingResult result, @NonNull String outToken)
  {
    mActivity.runOnUiThread(() -> {
      if (result.getResponseCode() == BillingClient.BillingResponseCode.OK)
      {
        // On success the purchase with the consumed token is removed; the loop breaks right after
        // remove, so the iterator is not advanced over a changed map. A failed consume leaves the
        // entry in place.
        for (Map.Entry<String, Purchase> entry : mUnfinishedTransactions.entrySet())
        {
          Purchase it = entry.getValue();
          if (outToken.equals(it.getPurchaseToken()))
          {
            mUnfinishedTransactions.remove(it.getOriginalJson());
            break;
          }
        }
      }
    });
  }

  @Override
  public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> details)
  {
    mActivity.runOnUiThread(() -> {
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
      {
        // Earlier details are dropped, so a product missing from this response becomes unknown to
        // buyImpl.
        mProductDetails.clear();

        final int count = details.size();
        if (count > 0)
        {
          final String[] ids = new String[count];
          final double[] prices = new double[count];
          String currency = null;
          int idx = 0;
          for (ProductDetails it : details)
          {
            ids[idx] = it.getProductId();

            ProductDetails.OneTimePurchaseOfferDetails offerDetails = it.getOneTimePurchaseOfferDetails();
            // Prices are sent in micros, so a price of 0.99 arrives as 990000; a product with no
            // one-time offer reports 0.
            prices[idx] = offerDetails != null ? offerDetails.getPriceAmountMicros() : 0;

            // The first currency found stands for the whole list.
            if (currency == null && offerDetails != null)
              currency = offerDetails.getPriceCurrencyCode();

            ++idx;

            mProductDetails.put(it.getProductId(), it);
          }

          // ids[i] is priced at prices[i]. An empty response sends nothing but still counts as a
          // finished query.
          onGotGoodsDataInvoke(ids, prices, currency);
        }
        decQueryState();
      }
      else
        handleBillingResultErrors(billingResult);
    });
  }

  @Override
  public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list)
  {
    mActivity.runOnUiThread(() -> {
      if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
      {
        // Map the unfinished transactions
        mUnfinishedTransactions.clear();
        for (Purchase purchase : list)
        {
          Utils.logR(Log.INFO, TAG, String.format("Purchase state: %d, acknowledge: %d",
                                                  purchase.getPurchaseState(),
                                                  (purchase.isAcknowledged() ? 1 : 0)));
          // Pending or acknowledged purchases are not treated as unfinished.
          if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged())
          {
            mUnfinishedTransactions.put(purchase.getOriginalJson(), purchase);
          }
        }
        decQueryState();
      }
      else
        handleBillingResultErrors(billingResult);
    });
  }

  /**
   * When the last outstanding query finishes, the report runs before the deferred buy. That order
   * lets postUnfinishedTransaction clear mProductToBuy when the pending product already has an
   * unfinished purchase, so it is not launched again.
   */
  private void decQueryState()
  {
    if (--mQueryState == 0)
    {
      postUnfinishedTransactions();

      if (mProductToBuy != null)
        buyImpl();
    }
  }

  /**
   * The flag is cleared before anything is posted, so each request reports the stored purchases
   * once, and an empty map reports nothing.
   */
  private void postUnfinishedTransactions()
  {
    if (!mCheckUnfinishedTransactions)
      return;

    mCheckUnfinishedTransactions = false;

    final int unfinishedCount = mUnfinishedTransactions.size();
    if (unfinishedCount == 0)
      return;

    Utils.logR(Log.INFO, TAG, String.format("Unfinished transactions count: %d", unfinishedCount));

    for (Map.Entry<String, Purchase> entry : mUnfinishedTransactions.entrySet())
      postUnfinishedTransaction(entry.getValue(), "Found unfinished transaction: %s");
  }

  /**
   * Uses the first product id of the purchase. A matching pending buy counts as done, so no BAD or
   * USER_DENIED follows for it.
   */
  private void postUnfinishedTransaction(Purchase purchase, String messageFormat)
  {
    String productId = purchase.getProducts().get(0);
    Utils.logR(Log.INFO, TAG, String.format(messageFormat, productId));

    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && !purchase.isAcknowledged())
    {
      onGotTransactionInvoke(GOOD, productId, purchase.getOriginalJson(), purchase.getSignature());
      if (mProductToBuy != null && mProductToBuy.equals(productId))
        mProductToBuy = null;
    }
  }

  /**
   * Connection and network failures reconnect. A cancel posts USER_DENIED and clears the pending
   * id, so the BAD post after the switch is skipped. Any other code posts BAD. For example,
   * SERVICE_DISCONNECTED during a buy reconnects and still posts BAD. OK returns before that post,
   * so a successfully launched flow keeps the buy pending.
   */
  private void handleBillingResultErrors(BillingResult result)
  {
    switch (result.getResponseCode())
    {
      case BillingClient.BillingResponseCode.OK:
        return;
      case BillingClient.BillingResponseCode.SERVICE_DISCONNECTED:
      case BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE:
      case 12: // network error
        reconnect();
        break;
      case BillingClient.BillingResponseCode.USER_CANCELED:
        if (mProductToBuy != null)
        {
          Utils.logR(Log.INFO, TAG, String.format("InApp.Buy User canceled: %s", mProductToBuy));
          onGotTransactionInvoke(USER_DENIED, mProductToBuy, "", "");
          mProductToBuy = null;
        }
        break;
      case BillingClient.BillingResponseCode.ITEM_UNAVAILABLE:
      case BillingClient.BillingResponseCode.BILLING_UNAVAILABLE:
      case BillingClient.BillingResponseCode.ERROR:
      default:
        if (mProductToBuy != null)
        {
          Utils.logR(Log.WARN, TAG, String.format("InApp.Buy %s: ", mProductToBuy));
        }
        Utils.logR(Log.ASSERT, TAG, String.format("BILLING ERROR %d: %s", result.getResponseCode(), result.getDebugMessage()));
        break;
    }
    if (mProductToBuy != null)
    {
      onGotTransactionInvoke(BAD, mProductToBuy, "", "");
      mProductToBuy = null;
    }
  }

  /**
   * Drops cached state and restarts the connection; onBillingSetupFinished then sends fresh
   * queries. The counter restarts at 0 because setup starts its own two queries.
   */
  private void reconnect()
  {
    Utils.logR(Log.INFO, TAG, "Billing client reconnection");
    mQueryState = 0;
    mUnfinishedTransactions.clear();
    mProductDetails.clear();
    getBilling().startConnection(this);
  }

  private void init(IEGameActivity activity)
  {
    mActivity = activity;

    Utils.logR(Log.INFO, TAG, "InApp starting setup service.");
  }

  /**
   * The counter rises only when a query is actually sent, so decQueryState never waits for a
   * response to a query that was skipped for an empty product list.
   */
  private void queryProducts()
  {
    mProductDetails.clear();

    if (mQueryProducts.isEmpty())
      return;

    ++mQueryState;
    QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(mQueryProducts).build();
    getBilling().queryProductDetailsAsync(params, this);
  }

  private void queryPurchases()
  {
    mUnfinishedTransactions.clear();
    ++mQueryState;
    QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build();
    getBilling().queryPurchasesAsync(params, this);
  }

  /**
   * Stores the id before checking the connection. When connected with no query or report pending,
   * the purchase launches now. When disconnected, the reconnect's queries launch it from
   * decQueryState. While the client is connecting, the id waits for setup.
   */
  private void buy(String productId, boolean isSubscription)
  {
    if (mProductToBuy != null)
    {
      Utils.logR(Log.ASSERT, TAG, "InApp.Buy ERROR: User launched the second purchase");
      return;
    }

    if (isSubscription)
    {
      Utils.logR(Log.ASSERT, TAG, "InApp.Buy ERROR: SUBSCRIPTIONS UNSUPPORTED!");
      return;
    }

    Utils.logR(Log.INFO, TAG, "InApp.Buy: " + productId);

    mProductToBuy = productId;

    int state = getBilling().getConnectionState();
    switch (state)
    {
      case BillingClient.ConnectionState.CONNECTED:
        // For example, a buy made during requestPrices sees mQueryState 2 and waits for both
        // responses.
        if (mQueryState == 0 && !mCheckUnfinishedTransactions)
          buyImpl();
        break;

      case BillingClient.ConnectionState.DISCONNECTED:
        reconnect();
        break;

      default:
        break;
    }
  }

  /**
   * An id with no fetched details posts BAD at once. A launch failure goes through
   * handleBillingResultErrors, while the purchase outcome itself arrives in onPurchasesUpdated.
   */
  private void buyImpl()
  {
    ProductDetails details = mProductDetails.get(mProductToBuy);
    if (details == null)
    {
      Utils.logR(Log.ASSERT, TAG, "Unknown in-app product: " + mProductToBuy);
      onGotTransactionInvoke(BAD, mProductToBuy, "", "");
      mProductToBuy = null;
      return;
    }

    BillingFlowParams params = BillingFlowParams.newBuilder().setProductDetailsParamsList(
        List.of(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details).build()))
        .build();

    handleBillingResultErrors(getBilling().launchBillingFlow(mActivity, params));
  }

  /**
   * An unknown key is ignored. The map entry is removed in onConsumeResponse, not here.
   */
  private void finishTransaction(String originalJson)
  {
    Purchase purchase = mUnfinishedTransactions.get(originalJson);
    if (purchase == null)
      return;

    Utils.logR(Log.DEBUG, TAG, "FinishTransaction: " + originalJson);
    ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
    getBilling().consumeAsync(consumeParams, this);
  }

  /**
   * Replaces the product list for every later details query, then queries now if connected or
   * through setup after a reconnect.
   */
  private void requestPrices(String[] productIds)
  {
    Utils.logR(Log.DEBUG, TAG, "RequestPrices");

    mQueryProducts.clear();
    for (String productId : productIds)
      mQueryProducts.add(Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());

    int state = getBilling().getConnectionState();
    switch (state)
    {
      case BillingClient.ConnectionState.CONNECTED:
        queryProducts();
        queryPurchases();
        break;

      case BillingClient.ConnectionState.DISCONNECTED:
        reconnect();
        break;

      default:
        break;
    }
  }

  /**
   * Refreshes the unfinished-purchase map, reconnecting first when disconnected.
   */
  private void shouldQueryPurchases()
  {
    int state = getBilling().getConnectionState();
    switch (state)
    {
      case BillingClient.ConnectionState.CONNECTED:
        queryPurchases();
        break;
      case BillingClient.ConnectionState.DISCONNECTED:
        reconnect();
        break;
      default:
        break;
    }
  }

  /**
   * A repeat call while a report is still pending does nothing. When connected with nothing
   * outstanding it reports now; when disconnected, the reconnect's queries lead to the report
   * through decQueryState.
   */
  private void checkUnfinishedTransactions()
  {
    if (mCheckUnfinishedTransactions)
      return;

    mCheckUnfinishedTransactions = true;

    // Exit if we have something to query
    if (mQueryState > 0)
      return;

    int state = getBilling().getConnectionState();
    switch (state)
    {
      case BillingClient.ConnectionState.CONNECTED:
        postUnfinishedTransactions();
        break;
      case BillingClient.ConnectionState.DISCONNECTED:
        reconnect();
        break;
      default:
        break;
    }
  }

  // ------------------------------- native wraps ---------------------------------------

  static final int BAD = 0;
  /**
   * Status codes passed to nativeOnGotTransaction, along with USER_DENIED below.
   */
  static final int GOOD = 1;
  /**
   * Request code for the pay-station activity, matched in onActivityResult.
   */
  static final int RC_PAYSTATION = 1;
  static final int USER_DENIED = 4;

  private void onGotTransactionInvoke(final int status, final String productId, final String initialData, final String signature)
  {
    mActivity.runOnGLThread(() -> nativeOnGotTransaction(status, productId, initialData, signature));
  }

  private void onGotGoodsDataInvoke(final String[] productIds, final double[] prices, final String currency)
  {
    mActivity.runOnGLThread(() -> nativeOnGotGoodsData(productIds, prices, currency));
  }

  /**
   * Returns whether the request was queued, not whether the purchase worked; the outcome comes
   * later through nativeOnGotTransaction.
   */
  public static boolean buyInvoke(final String productId, final boolean isSubscription)
  {
    final InApp inApp = InApp.getInstance();
    if (inApp != null)
    {
      inApp.mActivity.runOnUiThread(() -> inApp.buy(productId, isSubscription));
      return true;
    }
    else
    {
      Utils.logR(Log.ASSERT, TAG, "buyInvoke(): InApp::getInstance() == null");
      return false;
    }
  }

  public static void buyXsollaInvoke(final String accessToken)
  {
    final InApp inApp = InApp.getInstance();
    // Sandbox mode is used when the AskFbId string is "true" or GameServerName is anything but
    // "Release".
    final boolean xsollaSandbox = IEGameActivity.getContext().getString(R.string.AskFbId).equals("true") || !IEGameActivity.getContext().getString(R.string.GameServerName).equals("Release");
    inApp.mActivity.runOnUiThread(() -> inApp.buyXsolla(accessToken, xsollaSandbox));
  }

  /**
   * Registers this object for activity results only once, then starts the pay-station with the
   * token; its result returns under RC_PAYSTATION.
   */
  void buyXsolla(String accessToken, boolean isSandbox)
  {

    if (!mXsollaListenerAdded)
    {
      mXsollaListenerAdded = true;
      Cocos2dxHelper.addOnActivityResultListener(this);
    }

    Intent intent = XPayments.createIntentBuilder(mActivity)
        .accessToken(new AccessToken(accessToken))
        .isSandbox(isSandbox)
        .build();
    safedk_IEGameActivity_startActivityForResult(mActivity, intent, RC_PAYSTATION);
  }

  public static void finishTransactionInvoke(final String initialData)
  {
    final InApp inApp = InApp.getInstance();
    if (inApp != null)
      inApp.mActivity.runOnUiThread(() -> inApp.finishTransaction(initialData));
    else
      Utils.logR(Log.ASSERT, TAG, "finishTransactionInvoke(): InApp::getInstance() == null");
  }

  public static void requestPricesInvoke(final String[] productIds)
  {
    final InApp inApp = InApp.getInstance();
    if (inApp != null)
      inApp.mActivity.runOnUiThread(() -> inApp.requestPrices(productIds));
    else
      Utils.logR(Log.ASSERT, TAG, "requestPricesInvoke: InApp::getInstance() == null");
  }

  public static void queryPurchasesInvoke()
  {
    InApp inApp = InApp.getInstance();
    if (inApp != null)
      inApp.mActivity.runOnUiThread(inApp::shouldQueryPurchases);
    else
      Utils.logR(Log.ASSERT, TAG, "queryPurchasesInvoke: InApp::getInstance() == null");
  }

  @Keep
  private static void checkUnfinishedTransactionsInvoke()
  {
    final InApp inApp = InApp.getInstance();
    if (inApp != null)
      inApp.mActivity.runOnUiThread(inApp::checkUnfinishedTransactions);
    else
      Utils.logR(Log.ASSERT, TAG, "checkUnfinishedTransactionsInvoke: InApp::getInstance() == null");
  }


  // ------------------------------ natives -------------------------------------------

  private static native void nativeOnGotTransaction(int status, String productId, String initialData, String signature);
  private static native void nativeOnGotGoodsData(String[] productIds, double[] prices, String currency);

  /**
   * Handles the pay-station request code alone: an UNKNOWN status posts BAD with an empty product
   * id, other statuses post nothing, and any other request code returns false.
   */
  @Override
  public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case RC_PAYSTATION:
        XPayments.Result result = XPayments.Result.fromResultIntent(data);
        switch (result.getStatus()) {
          case UNKNOWN:
            onGotTransactionInvoke(BAD, "", "", "");
            break;
          default:
            break;
          }
        return true;
    }

    return false;
  }

  /**
   * Logs the call, then starts the activity for a result; a null intent is skipped.
   */
  public static void safedk_IEGameActivity_startActivityForResult(IEGameActivity activity, Intent intent, int requestCode)
  {
    Logger.d("SafeDK-Special|SafeDK: Call> Lcom/zallatro/puzzleisland/IEGameActivity;->startActivityForResult(Landroid/content/Intent;I)V");
    if (intent == null)
      return;
    activity.startActivityForResult(intent, requestCode);
  }
}
