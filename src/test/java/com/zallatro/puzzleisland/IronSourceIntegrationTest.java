/*
 * Drives IronSourceIntegration through one ordered sequence and checks two kinds of output: the
 * calls recorded by NativeGame and the analytics lines read back from ShadowLog. The sequence is
 * init, a rewarded show, two more shows of the same placement, an admob impression fed straight
 * into the handler, then a show with the network switched off. Each step relies on the state the
 * earlier ones left, so the steps can't be reordered or run alone.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.zallatro.puzzleisland.adsmonetization.IronSourceIntegration;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** IronSource: segment, load, show natives, capping, revenue (analytics not for admob), unavailability. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceIntegrationTest {
    @Test
    public void rewardedVideo() throws Exception {
        Game.start();
        NativeGame.clear();
        IronSourceIntegration.init("42", 5, 2, false, false);
        Game.idle(100);
        assertTrue(logs("IronSource", "init").get(0).endsWith("segment=paying=true, level=5, custom={splitGroup=even}"));
        String available = NativeGame.calls().get(0);
        // The first native call after init must be a nativeVideoImpression with a 36-character
        // hex-and-dash id, an empty placement, revenue 0.01 and true. Splitting on ", " gives
        // ["nativeVideoImpression(ironSource", id, "", "0.01", "true)"], so index 1 is the id that
        // the show below must repeat.
        assertTrue(available.matches("nativeVideoImpression\\(ironSource, [-0-9a-f]{36}, , 0.01, true\\)"));
        String auction = available.split(", ")[1];
        NativeGame.clear();
        IronSourceIntegration.showVideo("bonus");
        Game.idle(100);
        assertEquals(List.of("nativeVideoOpen(true)", "nativeVideoRewarded(bonus, Coins, 1)",
                "nativeVideoImpression(ironSource, " + auction + ", bonus, 0.01, false)", "nativeVideoClosed()"), NativeGame.calls().subList(0, 4));
        // Together with the show above, bonus has now been shown three times. After that the test
        // expects bonus to be capped while the empty placement stays available.
        for (int i = 0; i < 2; i++) {
            IronSourceIntegration.showVideo("bonus");
            Game.idle(100);
        }
        assertFalse(IronSourceIntegration.isVideoAvailable("bonus"));
        assertTrue(IronSourceIntegration.isVideoAvailable(""));

        // A dynamic proxy implements ImpressionData so that an admob impression can be delivered
        // without the SDK. Every getter it doesn't match returns "x", which is why the expected
        // native call carries x as both the id and the placement.
        ImpressionData admob = (ImpressionData) Proxy.newProxyInstance(ImpressionData.class.getClassLoader(),
                new Class<?>[] {ImpressionData.class}, (p, m, a) -> switch (m.getName()) {
                    case "getAdUnit" -> "rewarded_video";
                    case "getAdNetwork" -> "admob";
                    case "getRevenue", "getLifetimeRevenue" -> 0.5;
                    default -> "x";
                });
        // onImpressionSuccess is an instance method, so the instance is read by reflection from
        // the private static sInstance field.
        Field f = IronSourceIntegration.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        NativeGame.clear();
        ((IronSourceIntegration) f.get(null)).onImpressionSuccess(admob);
        List<String> revenue = logs("AppsFlyer", "adRevenue ");
        // Four adRevenue lines are expected, from ironSource at 0.01 first and from admob at 0.5
        // last, but only three ad_impression events reach Firebase. So the admob impression goes
        // to AppsFlyer and not to Firebase.
        assertTrue(revenue.size() == 4 && revenue.get(0).startsWith("adRevenue ironSource IRONSOURCE USD 0.01 {")
                && revenue.get(3).startsWith("adRevenue admob IRONSOURCE USD 0.5 {"));
        assertEquals(3, logs("FirebaseAnalytics", "event ad_impression").size());
        assertEquals(List.of("nativeVideoImpression(admob, x, x, 0.5, false)"), NativeGame.calls());

        // A null active network makes the device offline. nativeVideoNotAvailable must then be the
        // fifth call recorded since the clear, with four other calls before it.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        NativeGame.clear();
        IronSourceIntegration.showVideo("");
        Game.idle(100);
        assertEquals("nativeVideoNotAvailable()", NativeGame.calls().get(4));
    }

    /**
     * Returns the message of each line logged under the tag that starts with the prefix, in log
     * order.
     */
    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).toList();
    }
}
