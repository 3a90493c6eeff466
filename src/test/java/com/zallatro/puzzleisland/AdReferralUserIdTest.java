/*
 * Checks that a start held for a customer user id goes ahead once setUserId supplies one. After
 * appsFlyerStart with false, false, true the AppsFlyer log must show non-GDPR consent and the held
 * start, then the user id, the start and an organic first-launch conversion. The same user id must
 * reach FirebaseAnalytics, and the stored attribution must reflect that conversion.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.AdReferralStartTest.jni;
import static com.zallatro.puzzleisland.AdReferralStartTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setUserId releases the held non-GDPR start; the organic conversion data is stored. */
@RunWith(RobolectricTestRunner.class)
public class AdReferralUserIdTest {
    @Test
    public void userIdReleasesHeldStart() throws Exception {
        jni("appsFlyerStart", false, false, true);
        AdReferralGetter.setUserId("player-7");
        Game.idle(100);
        List<String> af = log("AppsFlyer");
        // subList(4, ...) skips the four setup lines that application start logs, as listed in
        // AdReferralStartTest.
        assertEquals(List.of("consent nonGDPR", "start held, waiting for customerUserId", "customerUserId player-7",
                "start", "conversion {af_status=Organic, is_first_launch=true}"), af.subList(4, af.size()));
        assertTrue(log("FirebaseAnalytics").contains("userId player-7"));
        assertEquals("Organic", AdReferralGetter.getAttributionStatus());
        assertEquals("true", new JSONObject((String) jni("getAttributionJson")).getString("is_first_launch"));
    }
}
