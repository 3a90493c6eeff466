/*
 * Walks an AppLovin rewarded video through init and load, show and reload, revenue reporting, the
 * offline path and the mediation debugger, checking each step in the calls NativeGame records and
 * in Robolectric logs. A second revenue is delivered straight to the instance in the private
 * static field sInstance, using an ad built as a dynamic proxy. The logs helper keeps only the
 * messages of one tag that begin with a prefix.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdWaterfallInfo;
import com.zallatro.puzzleisland.adsmonetization.AppLovinIntegration;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** AppLovin: load, show natives and reload, revenue (analytics not for AdMob), failed-load backoff, debugger. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinIntegrationTest {
    @Test
    public void rewardedVideo() throws Exception {
        Game.start();
        NativeGame.clear();
        AppLovinIntegration.init("7", false, false);
        Game.idle(100);
        // The SDK init line must end with these privacy flags.
        assertTrue(logs("AppLovinSdk", "Initializing").get(0).endsWith("privacy {do_not_sell=false, has_user_consent=true}"));
        String load = NativeGame.calls().get(0);
        // The first native call after load is an impression with an empty placement, revenue 0.01
        // and a trailing true; its second argument is a 36-character token of hex digits and
        // dashes.
        assertTrue(load.matches("nativeVideoImpression\\(AppLovin, [-0-9a-f]{36}, , 0.01, true\\)"));
        // The token is kept to check that the impression reported during show carries the same
        // value.
        String id = load.split(", ")[1];
        assertTrue(AppLovinIntegration.isVideoAvailable());
        NativeGame.clear();
        AppLovinIntegration.showVideo("shop");
        Game.idle(100);
        // Show must produce open, reward for the placement, an impression with that placement and
        // a trailing false, then close, in that order; later calls are not compared.
        assertEquals(List.of("nativeVideoOpen(true)", "nativeVideoRewarded(shop, Coins, 1)",
                "nativeVideoImpression(AppLovin, " + id + ", shop, 0.01, false)", "nativeVideoClosed()"), NativeGame.calls().subList(0, 4));
        assertTrue(AppLovinIntegration.isVideoAvailable());

        // The proxy implements both MaxAd and MaxAdWaterfallInfo so getWaterfall can return the
        // proxy itself; any method not listed answers "x".
        MaxAd admob = (MaxAd) Proxy.newProxyInstance(MaxAd.class.getClassLoader(), new Class<?>[] {MaxAd.class, MaxAdWaterfallInfo.class},
                (p, m, a) -> switch (m.getName()) {
                    case "getFormat" -> MaxAdFormat.REWARDED;
                    case "getNetworkName" -> "Google AdMob";
                    case "getRevenue" -> 0.5;
                    case "getWaterfall" -> p;
                    default -> "x";
                });
        Field f = AppLovinIntegration.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        ((AppLovinIntegration) f.get(null)).onAdRevenuePaid(admob);
        List<String> revenue = logs("AppsFlyer", "adRevenue ");
        // Both revenues go to AppsFlyer as APPLOVIN_MAX in USD: 0.01 from the loaded ad, then 0.5
        // from the proxy under its network name.
        assertTrue(revenue.get(0).startsWith("adRevenue AppLovin APPLOVIN_MAX USD 0.01 {")
                && revenue.get(1).startsWith("adRevenue Google AdMob APPLOVIN_MAX USD 0.5 {"));
        // Two revenues were paid but only one ad_impression reached Firebase Analytics, so the
        // Google AdMob revenue is kept out of analytics.
        assertEquals(1, logs("FirebaseAnalytics", "event ad_impression").size());
        // The proxy's revenue still reaches native code as a video impression under its network
        // name.
        assertTrue(NativeGame.calls().get(5).startsWith("nativeVideoImpression(Google AdMob, "));

        var cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        var online = cm.getActiveNetworkInfo();
        // The active network is saved first so it can be restored below.
        shadowOf(cm).setActiveNetworkInfo(null);
        NativeGame.clear();
        AppLovinIntegration.showVideo("shop");
        Game.idle(2100);
        // Offline, the show ends in a close followed by two not-available reports within the 2100
        // ms.
        assertEquals(List.of("nativeVideoClosed()", "nativeVideoNotAvailable()", "nativeVideoNotAvailable()"),
                NativeGame.calls().subList(3, 6));
        shadowOf(cm).setActiveNetworkInfo(online);
        Game.idle(3800);
        // At 3800 ms after the network returns no video is ready yet, but at 4000 ms one is, which
        // bounds the retry delay after the failed load.
        assertFalse(AppLovinIntegration.isVideoAvailable());
        Game.idle(200);
        assertTrue(AppLovinIntegration.isVideoAvailable());

        AppLovinIntegration.showDebugger();
        // The debugger line must carry the count 1 and the user id 7 passed to init.
        assertTrue(logs("AppLovinSdk", "Mediation").get(0).matches("Mediation debugger shown \\(1\\): initialized=true, .*user=7, .*"));
    }

    private static List<String> logs(String tag, String prefix) {
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).filter(m -> m.startsWith(prefix)).toList();
    }
}
