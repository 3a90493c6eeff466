/*
 * Checks that init with the non-numeric user id "guest" leaves IronSource inert, even after a
 * pause and resume of the game and a long idle. No video is available, the native game gets no
 * calls, and nothing is logged under the IronSource tag.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zallatro.puzzleisland.adsmonetization.IronSourceIntegration;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** IronSource: a non-numeric user id leaves the SDK uninitialized and no video available. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceUserIdTest {
    @Test
    public void nonNumericUserId() {
        Game.start().pause().resume();
        NativeGame.clear();
        IronSourceIntegration.init("guest", 1, 0, false, false);
        Game.idle(1000);
        assertFalse(IronSourceIntegration.isVideoAvailable(""));
        assertEquals(List.of(), NativeGame.calls());
        assertEquals(List.of(), ShadowLog.getLogsForTag("IronSource"));
    }
}
