/*
 * Sends a series of buys to InApp and checks which outcomes reach the game, and in what order.
 * Prices are requested first so the products are known. The paid flag on the test billing client
 * is switched on only for the last buy.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.zallatro.puzzleisland.billing.InApp;

import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** buyInvoke: unpaid → 4, unknown id → 0, second buy while pending and subscriptions dropped, paid → 1 with JSON and signature. */
@RunWith(RobolectricTestRunner.class)
public class InAppBuyTest {
    @Test
    public void buyOutcomesReachNative() {
        Game.start();
        InApp.requestPricesInvoke(new String[] {"coins_small", "remove_ads"});
        Game.idle(500);
        NativeGame.clear();
        assertTrue(InApp.buyInvoke("coins_small", false));
        // Issued before the pending coins_small buy has finished, so it produces no call; the
        // subscription buy of the same id after it produces none either.
        InApp.buyInvoke("remove_ads", false);
        Game.idle(500);
        InApp.buyInvoke("remove_ads", true);
        InApp.buyInvoke("gems_huge", false);
        Game.idle(500);
        BillingClient.sTestPurchasesPaid = true;
        InApp.buyInvoke("remove_ads", false);
        Game.idle(500);
        List<String> calls = NativeGame.calls();
        assertEquals(List.of("nativeOnGotTransaction(4, coins_small, , )", "nativeOnGotTransaction(0, gems_huge, , )"),
                calls.subList(0, 2));
        // Three calls in all: the two dropped buys leave no trace.
        assertEquals(3, calls.size());
        assertTrue(calls.get(2), calls.get(2).matches(
                "nativeOnGotTransaction\\(1, remove_ads, \\{\"productId\":\"remove_ads\",\"purchaseToken\":\"[-0-9a-f]+\".*\\}, \\S+\\)"));
    }
}
