/*
 * Checks what application start alone leaves in AdReferralGetter, and provides the two helpers the
 * other attribution tests import. jni calls a method of AdReferralGetter by name through Game.jni,
 * and log turns the Robolectric records of one tag into plain message strings. The test expects
 * the AppsFlyer setup in a fixed order, an empty af_status before any conversion data, and
 * analytics and advertising ids equal to what the Firebase and Google Play services clients
 * report.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** App start: AppsFlyer set up and held, status cleared, analytics and advertising ids stored. */
@RunWith(RobolectricTestRunner.class)
public class AdReferralStartTest {
    /**
     * Package-level static so other tests can import it; the class passed to Game.jni is always
     * AdReferralGetter.
     */
    static Object jni(String name, Object... args) throws Exception {
        return Game.jni(AdReferralGetter.class, name, args);
    }

    static List<String> log(String tag) {
        // Only the message text of each record is kept, so tests compare strings and ignore level,
        // tag and throwable.
        return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
    }

    @Test
    public void startSetsUpAppsFlyerAndStoresIds() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // No activity is built here, so the four expected AppsFlyer lines come from application
        // start.
        Game.idle(100);
        assertEquals(List.of("waitForCustomerUserId true", "init appsflyer-dev-key", "debugLog false",
                "subscribeForDeepLink"), log("AppsFlyer"));
        assertEquals("", new JSONObject((String) jni("getAttributionJson")).getString("af_status"));
        assertEquals(FirebaseAnalytics.getInstance(app).getAppInstanceId().getResult(), AdReferralGetter.getAnalyticsId());
        // The advertising id is stored asynchronously, so this polls up to 100 times at 20 ms,
        // about two seconds, until it is non-empty.
        for (int i = 0; i < 100 && AdReferralGetter.getAdvertiserId().isEmpty(); i++) Thread.sleep(20);
        // The reference id is fetched on a separate executor thread because
        // AdvertisingIdClient.getAdvertisingIdInfo may not be called on the main thread.
        assertEquals(Executors.newSingleThreadExecutor().submit(
                () -> AdvertisingIdClient.getAdvertisingIdInfo(app).getId()).get(), AdReferralGetter.getAdvertiserId());
    }
}
