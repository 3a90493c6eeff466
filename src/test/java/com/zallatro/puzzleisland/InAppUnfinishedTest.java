/*
 * Pays for one product, then runs the private unfinished-purchase check through reflection to see
 * how often the paid purchase is posted again, and finally consumes it. The last native call after
 * the paid buy is kept as the expected repost.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import com.android.billingclient.api.BillingClient;
import com.zallatro.puzzleisland.billing.InApp;

import java.lang.reflect.Method;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unfinished purchases are posted once per check after queryPurchases; finishTransaction consumes them for good. */
@RunWith(RobolectricTestRunner.class)
public class InAppUnfinishedTest {
    @Test
    public void unfinishedPostedOncePerCheckUntilFinished() throws Exception {
        Game.start();
        Method check = InApp.class.getDeclaredMethod("checkUnfinishedTransactionsInvoke");
        check.setAccessible(true);
        InApp.requestPricesInvoke(new String[] {"coins_medium"});
        Game.idle(500);
        BillingClient.sTestPurchasesPaid = true;
        InApp.buyInvoke("coins_medium", false);
        Game.idle(500);
        List<String> calls = NativeGame.calls();
        String paid = calls.get(calls.size() - 1);
        NativeGame.clear();
        InApp.queryPurchasesInvoke();
        // Two checks queued back to back before the loop runs give a single repost; a later check
        // posts it again, making two.
        check.invoke(null);
        check.invoke(null);
        Game.idle(500);
        assertEquals(List.of(paid), NativeGame.calls());
        check.invoke(null);
        Game.idle(500);
        assertEquals(2, NativeGame.calls().size());
        NativeGame.clear();
        // Field 2 of the call split at ', ' is the purchase JSON: the fields are
        // 'nativeOnGotTransaction(1', then 'coins_medium', then the JSON, which must hold no ', '.
        InApp.finishTransactionInvoke(paid.split(", ")[2]);
        Game.idle(500);
        InApp.queryPurchasesInvoke();
        check.invoke(null);
        Game.idle(500);
        assertEquals(List.of(), NativeGame.calls());
    }
}
