/*
 * Opens consent windows through ConsentEntry, closes them on the SDK instance and compares the
 * native calls in order. Only the preference views report show and hide, and nativeHideWindow()
 * comes when the last open window closes.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import io.didomi.sdk.Didomi;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** showNotice/showPurposes/showVendors and hiding: preference natives, nativeHideWindow once the last window closes. */
@RunWith(RobolectricTestRunner.class)
public class DidomiWindowsTest {
    @Test
    public void windowsReachNativeAndLastCloseHidesWindow() throws Exception {
        Game.start();
        DidomiConsentProvider.init("");
        Game.idle(100);
        NativeGame.clear();
        Didomi didomi = Didomi.getInstance();
        ConsentEntry.call("showNotice");
        ConsentEntry.call("showPurposes");
        assertEquals("purposes", didomi.getPreferencesView());
        // The notice is still open, so closing preferences sends nativeHidePreferences() without
        // nativeHideWindow().
        didomi.hidePreferences();
        ConsentEntry.call("showVendors");
        assertEquals("vendors", didomi.getPreferencesView());
        didomi.hideNotice();
        // Both windows are now closed, so this call adds nativeHidePreferences() and then the
        // first nativeHideWindow().
        didomi.hidePreferences();
        // Showing the notice alone adds no native call; hiding it closes the last window and adds
        // the second nativeHideWindow().
        ConsentEntry.call("showNotice");
        didomi.hideNotice();
        assertEquals(List.of("nativeShowPreferences()", "nativeHidePreferences()", "nativeShowPreferences()",
                "nativeHidePreferences()", "nativeHideWindow()", "nativeHideWindow()"), NativeGame.calls());
    }
}
