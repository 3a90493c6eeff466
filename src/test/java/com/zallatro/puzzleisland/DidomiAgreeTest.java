/*
 * Initializes the Didomi provider, then agrees to and declines everything through its private
 * entries called by name. After each choice the accepted purposes or declined vendors must match
 * it, and the game must be told once per choice.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** agreeToAll/disagreeToAll record the choice and nativeConsentChanged follows. */
@RunWith(RobolectricTestRunner.class)
public class DidomiAgreeTest {
    @Test
    public void agreeAndDisagreeRecordChoiceAndNotify() throws Exception {
        Game.start();
        // The call log is cleared after init and idle, so only the two choices are counted below.
        DidomiConsentProvider.init("");
        Game.idle(100);
        NativeGame.clear();
        ConsentEntry.call("agreeToAll");
        assertEquals(true, ConsentEntry.call("hasAcceptedAll"));
        assertArrayEquals(new String[] {"cookies", "advertising", "analytics"}, (String[]) ConsentEntry.call("getAcceptedPurposes"));
        ConsentEntry.call("disagreeToAll");
        assertEquals(false, ConsentEntry.call("hasAcceptedAll"));
        // After declining, all five vendors are reported as declined.
        assertArrayEquals(new String[] {"google", "facebook", "applovin", "ironsource", "appsflyer"},
                (String[]) ConsentEntry.call("getDeclinedVendors"));
        assertEquals(List.of("nativeConsentChanged()", "nativeConsentChanged()"), NativeGame.calls());
    }
}
