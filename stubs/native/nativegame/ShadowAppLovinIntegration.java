/* Native-game stand-in: the natives of AppLovinIntegration (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.adsmonetization.AppLovinIntegration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric these bodies replace the shadowed static methods, so ad events are only logged
 * and recorded, never acted on.
 */
@Implements(AppLovinIntegration.class)
public class ShadowAppLovinIntegration {
    @Implementation
    protected static void nativeVideoOpen(boolean opened) { NativeGame.record("nativeVideoOpen", opened); }

    @Implementation
    protected static void nativeVideoClosed() { NativeGame.record("nativeVideoClosed"); }

    @Implementation
    protected static void nativeVideoImpression(String network, String transactionId, String placement, double revenue, boolean backfill) {
        NativeGame.record("nativeVideoImpression", network, transactionId, placement, revenue, backfill);
    }

    @Implementation
    protected static void nativeVideoNotAvailable() { NativeGame.record("nativeVideoNotAvailable"); }

    @Implementation
    protected static void nativeVideoRewarded(String placement, String rewardName, int rewardAmount) {
        NativeGame.record("nativeVideoRewarded", placement, rewardName, rewardAmount);
    }
}
