/*
 * Buys twice with no active network, then restores the network and buys again. Each offline buy
 * must fail with code 0. The restored network must bring a fresh price report without a new price
 * request, and the next buy then gets the unpaid result 4.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.zallatro.puzzleisland.billing.InApp;

import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A lost, then unavailable billing service fails each pending buy (0); InApp reconnects once the network is back. */
@RunWith(RobolectricTestRunner.class)
public class InAppOfflineTest {
    @Test
    public void pendingBuysFailAndServiceReconnects() {
        Game.start();
        ConnectivityManager cm = IEGameActivity.getContext().getSystemService(ConnectivityManager.class);
        // Kept so the same network info can be put back later.
        NetworkInfo online = cm.getActiveNetworkInfo();
        InApp.requestPricesInvoke(new String[] {"coins_small", "coins_large"});
        Game.idle(500);
        NativeGame.clear();
        shadowOf(cm).setActiveNetworkInfo(null);
        InApp.buyInvoke("coins_small", false);
        Game.idle(500);
        InApp.buyInvoke("coins_large", false);
        // The second offline buy and the restored network are each given 1500 ms of game time.
        Game.idle(1500);
        shadowOf(cm).setActiveNetworkInfo(online);
        Game.idle(1500);
        InApp.buyInvoke("coins_small", false);
        Game.idle(500);
        // Prices come in the order they were first requested, with the same values InAppPricesTest
        // expects.
        assertEquals(List.of("nativeOnGotTransaction(0, coins_small, , )", "nativeOnGotTransaction(0, coins_large, , )",
                "nativeOnGotGoodsData([coins_small, coins_large], [990000.0, 9990000.0], USD)",
                "nativeOnGotTransaction(4, coins_small, , )"), NativeGame.calls());
    }
}
