/*
 * Opens the purposes and vendors windows through the provider's private entries and presses every
 * button through the Didomi instance. Each press must reach the game as its own nativeClick call,
 * in the order pressed.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import io.didomi.sdk.Didomi;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each button of the preferences window reaches its native. */
@RunWith(RobolectricTestRunner.class)
public class DidomiButtonsTest {
    @Test
    public void preferenceButtonsReachNative() throws Exception {
        Game.start();
        DidomiConsentProvider.init("");
        Game.idle(100);
        NativeGame.clear();
        Didomi didomi = Didomi.getInstance();
        // The view, save and agree or disagree buttons are pressed after showPurposes, the vendor
        // save after showVendors.
        ConsentEntry.call("showPurposes");
        didomi.clickViewVendors();
        didomi.clickViewPurposes();
        didomi.clickSaveChoices();
        ConsentEntry.call("showVendors");
        didomi.clickSaveVendorChoices();
        ConsentEntry.call("showPurposes");
        didomi.clickAgreeToAll();
        ConsentEntry.call("showPurposes");
        didomi.clickDisagreeToAll();
        // Only nativeClick calls are compared, so other calls made while the windows open are
        // ignored.
        assertEquals(List.of("nativeClickViewVendors()", "nativeClickViewPurposes()", "nativeClickSaveChoices()",
                "nativeClickSaveVendorChoices()", "nativeClickAgreeToAll()", "nativeClickDisagreeToAll()"),
                NativeGame.calls().stream().filter(c -> c.startsWith("nativeClick")).toList());
    }
}
