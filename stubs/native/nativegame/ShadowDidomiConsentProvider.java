/* Native-game stand-in: the natives of DidomiConsentProvider (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.DidomiConsentProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each method here only logs and records its call under Robolectric; no consent event goes
 * further, so tests read them through NativeGame.calls().
 */
@Implements(DidomiConsentProvider.class)
public class ShadowDidomiConsentProvider {
    @Implementation
    protected static void nativeReady(String regulation) { NativeGame.record("nativeReady", regulation); }

    @Implementation
    protected static void nativeError(String error) { NativeGame.record("nativeError", error); }

    @Implementation
    protected static void nativeConsentChanged() { NativeGame.record("nativeConsentChanged"); }

    @Implementation
    protected static void nativeShowPreferences() { NativeGame.record("nativeShowPreferences"); }

    @Implementation
    protected static void nativeHidePreferences() { NativeGame.record("nativeHidePreferences"); }

    @Implementation
    protected static void nativeHideWindow() { NativeGame.record("nativeHideWindow"); }

    @Implementation
    protected static void nativeClickAgreeToAll() { NativeGame.record("nativeClickAgreeToAll"); }

    @Implementation
    protected static void nativeClickDisagreeToAll() { NativeGame.record("nativeClickDisagreeToAll"); }

    @Implementation
    protected static void nativeClickViewPurposes() { NativeGame.record("nativeClickViewPurposes"); }

    @Implementation
    protected static void nativeClickSaveChoices() { NativeGame.record("nativeClickSaveChoices"); }

    @Implementation
    protected static void nativeClickViewVendors() { NativeGame.record("nativeClickViewVendors"); }

    @Implementation
    protected static void nativeClickSaveVendorChoices() { NativeGame.record("nativeClickSaveVendorChoices"); }
}
