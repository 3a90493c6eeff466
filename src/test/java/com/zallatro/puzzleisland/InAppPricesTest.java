/*
 * Requests prices for three ids, one of them unknown, and expects one report that lists only the
 * known products.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import com.zallatro.puzzleisland.billing.InApp;

import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** requestPricesInvoke connects, queries details and reports the catalogue's products among the ids. */
@RunWith(RobolectricTestRunner.class)
public class InAppPricesTest {
    @Test
    public void pricesOfKnownProductsReachNative() {
        Game.start();
        NativeGame.clear();
        // The output keeps request order (coins_large before coins_small), and no_such_item is
        // dropped rather than reported.
        InApp.requestPricesInvoke(new String[] {"coins_large", "no_such_item", "coins_small"});
        Game.idle(500);
        assertEquals(List.of("nativeOnGotGoodsData([coins_large, coins_small], [9990000.0, 990000.0], USD)"),
                NativeGame.calls());
    }
}
