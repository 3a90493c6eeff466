/* Native-game stand-in: the natives of InApp (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.billing.InApp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Purchases and product prices are only recorded, with arrays listed element by element.
 */
@Implements(InApp.class)
public class ShadowInApp {
    @Implementation
    protected static void nativeOnGotTransaction(int status, String productId, String initialData, String signature) {
        NativeGame.record("nativeOnGotTransaction", status, productId, initialData, signature);
    }

    @Implementation
    protected static void nativeOnGotGoodsData(String[] productIds, double[] prices, String currency) {
        NativeGame.record("nativeOnGotGoodsData", productIds, prices, currency);
    }
}
