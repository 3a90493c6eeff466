/* Native-game stand-in: the natives of TapjoyIntegration (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.tapjoy.TapjoyIntegration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Offerwall events are only recorded, never acted on.
 */
@Implements(TapjoyIntegration.class)
public class ShadowTapjoyIntegration {
    @Implementation
    protected static void nativeOfferwallReady(String offerwallName) { NativeGame.record("nativeOfferwallReady", offerwallName); }

    @Implementation
    protected static void nativeOfferwallOpen(boolean opened) { NativeGame.record("nativeOfferwallOpen", opened); }

    @Implementation
    protected static void nativeOfferwallClosed() { NativeGame.record("nativeOfferwallClosed"); }
}
