/* Native-game stand-in: the natives of IEGameActivity (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.IEGameActivity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Extends ShadowActivity so that Robolectric's own activity shadow still handles the rest; the
 * methods below only record.
 */
@Implements(IEGameActivity.class)
public class ShadowIEGameActivity extends ShadowActivity {
    @Implementation
    protected static void nativeOnDlgBtnClick(int btn) { NativeGame.record("nativeOnDlgBtnClick", btn); }

    @Implementation
    protected static void nativeOnTextEntered(String text) { NativeGame.record("nativeOnTextEntered", text); }

    @Implementation
    protected static void nativeOnTextChanged(String text) { NativeGame.record("nativeOnTextChanged", text); }

    @Implementation
    protected static void nativeNotifyPermissionResult(boolean granted) { NativeGame.record("nativeNotifyPermissionResult", granted); }

    @Implementation
    protected static void nativeHandleUrl(String url) { NativeGame.record("nativeHandleUrl", url); }
}
