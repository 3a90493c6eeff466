/*
 * Opens the app through LaunchActivity with a link and checks that the link waits while
 * IEGameActivity is only created, then reaches the game exactly once after start, resume and
 * visible. links filters the NativeGame call log down to nativeHandleDeeplink calls.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.AdReferralStartTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.appsflyer.deeplink.DeepLink;
import com.appsflyer.deeplink.DeepLinkResult;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** A link that opens the app is parked until the surface exists, then reaches the game once; NOT_FOUND is dropped. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    static List<String> links() {
        return NativeGame.calls().stream().filter(c -> c.startsWith("nativeHandleDeeplink")).collect(Collectors.toList());
    }

    @Test
    public void openingLinkReachesGameOnceWhenReady() {
        // deep_link_value and deep_link_sub1 become the two arguments of nativeHandleDeeplink,
        // here gift and 7.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("puzzleisland://open?deep_link_value=gift&deep_link_sub1=7"));
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, link).setup().get();
        // The game activity is built from the intent the launcher started but only created, so no
        // surface exists yet.
        ActivityController<IEGameActivity> game =
                Robolectric.buildActivity(IEGameActivity.class, shadowOf(launcher).getNextStartedActivity()).create();
        Game.idle(100);
        assertTrue(log("AppsFlyer").contains("deeplink FOUND {deep_link_sub1=7, deep_link_value=gift}"));
        // With the link resolved as FOUND but the activity not resumed, the game must not have
        // received it.
        assertEquals(List.of(), links());
        game.start().resume().visible();
        Game.idle(1000);
        // A second processDeepLink and a NOT_FOUND result must add nothing, so gift is delivered
        // once and lost is dropped.
        AdReferralGetter.__this.processDeepLink(false);
        AdReferralGetter.__this.onDeepLinking(new DeepLinkResult(
                new DeepLink(Map.of("deep_link_value", "lost")), DeepLinkResult.Status.NOT_FOUND));
        Game.idle(100);
        assertEquals(List.of("nativeHandleDeeplink(gift, 7)"), links());
    }
}
