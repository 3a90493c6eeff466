/* Native-game stand-in: the natives of FacebookIntegration (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.FacebookIntegration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric these replace the shadowed methods, so login, logout and friends-list results
 * are only recorded.
 */
@Implements(FacebookIntegration.class)
public class ShadowFacebookIntegration {
    @Implementation
    protected static void nativeReady() { NativeGame.record("nativeReady"); }

    @Implementation
    protected static void nativeLoginResult(int result) { NativeGame.record("nativeLoginResult", result); }

    @Implementation
    protected static void nativeLogoutResult(boolean result) { NativeGame.record("nativeLogoutResult", result); }

    @Implementation
    protected static void nativeProfileChanged() { NativeGame.record("nativeProfileChanged"); }

    @Implementation
    protected static void nativeFriendsListLoaded(long userData, boolean success, String data) {
        NativeGame.record("nativeFriendsListLoaded", userData, success, data);
    }
}
