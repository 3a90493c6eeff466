/* Native-game stand-in: the natives of AdReferralGetter (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.AdReferralGetter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric runs this body in place of the real method, so the deeplink is only recorded.
 */
@Implements(AdReferralGetter.class)
public class ShadowAdReferralGetter {
    @Implementation
    protected static void nativeHandleDeeplink(String type, String val) { NativeGame.record("nativeHandleDeeplink", type, val); }
}
