/*
 * Starts the game and checks that none of the three ad integrations reports a video or offerwall
 * before loading anything. A first pause and resume happen before IronSourceIntegration.init and a
 * second pair after it; the IronSource log then shows which lifecycle calls were forwarded.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.zallatro.puzzleisland.adsmonetization.AppLovinIntegration;
import com.zallatro.puzzleisland.adsmonetization.IronSourceIntegration;
import com.zallatro.puzzleisland.tapjoy.TapjoyIntegration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Game start creates the three ad integrations; pause/resume reach IronSource once initialized, resume replayed. */
@RunWith(RobolectricTestRunner.class)
public class AdsStartTest {
    @Test
    public void startAndLifecycle() {
        ActivityController<IEGameActivity> game = Game.start();
        assertFalse(AppLovinIntegration.isVideoAvailable() || IronSourceIntegration.isVideoAvailable("")
                || TapjoyIntegration.isOfferwallAvailable(""));
        game.pause().resume();
        IronSourceIntegration.init("42", 1, 0, false, false);
        Game.idle(100);
        game.pause().resume();
        // Of the first pair only one onResume is expected, which is the resume replayed after
        // init; the first onPause leaves no trace, and the second pair follows as onPause,
        // onResume.
        assertEquals(List.of("onResume", "onPause", "onResume"),
                ShadowLog.getLogsForTag("IronSource").stream().map(l -> l.msg).filter(m -> m.startsWith("on")).toList());
    }
}
