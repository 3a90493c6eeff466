/*
 * Checks a first start made with TCF enabled, then a stop and a restart by name, against the exact
 * AppsFlyer log after the customer user id line. tcf true is logged before start, and enabling TCF
 * once started returns false and logs anonymize false. The stop and restart log stop true,
 * anonymize true and stop false before the second start.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.AdReferralStartTest.jni;
import static com.zallatro.puzzleisland.AdReferralStartTest.log;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A TCF-aware first start anonymizes once started; stop and restart re-apply anonymization. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTcfTest {
    @Test
    public void tcfStartStopRestart() throws Exception {
        AdReferralGetter.setUserId("u1");
        jni("appsFlyerStart", true, true, true);
        Game.idle(100);
        assertEquals(false, jni("appsFlyerEnableTCFDataCollection"));
        jni("appsFlyerStop");
        jni("appsFlyerStart", true, true, false);
        List<String> af = log("AppsFlyer");
        // The second conversion reports is_first_launch false because the restart is not the first
        // launch.
        assertEquals(List.of("tcf true", "start", "conversion {af_status=Organic, is_first_launch=true}",
                "anonymize false", "stop true", "anonymize true", "stop false", "start",
                "conversion {af_status=Organic, is_first_launch=false}"),
                af.subList(af.indexOf("customerUserId u1") + 1, af.size()));
    }
}
