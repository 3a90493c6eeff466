/*
 * Runs a GDPR start, a repeated start, TCF enabling, stop and a restart by name, then compares the
 * AppsFlyer log after the customer user id line. The first start decides consent and the repeated
 * one leaves no trace, so only one consent line and one start precede tcf true.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.AdReferralStartTest.jni;
import static com.zallatro.puzzleisland.AdReferralStartTest.log;
import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** GDPR consent is chosen once; repeated start/stop are skipped; enabling TCF stops, the restart anonymizes. */
@RunWith(RobolectricTestRunner.class)
public class AppsFlyerConsentTest {
    @Test
    public void gdprStartThenTcfRestart() throws Exception {
        AdReferralGetter.setUserId("u1");
        jni("appsFlyerStart", false, true, false);
        jni("appsFlyerStart", true, false, true);
        // Enabling TCF while started returns true; after stop the same call returns false.
        assertEquals(true, jni("appsFlyerEnableTCFDataCollection"));
        jni("appsFlyerStop");
        assertEquals(false, jni("appsFlyerEnableTCFDataCollection"));
        jni("appsFlyerStart", false, false, false);
        List<String> af = log("AppsFlyer");
        // After the restart the conversion reports is_first_launch false, since this is no longer
        // the first launch.
        assertEquals(List.of("consent GDPR dataUsage=false adsPersonalization=false", "start",
                "conversion {af_status=Organic, is_first_launch=true}", "tcf true", "stop true",
                "anonymize true", "stop false", "start", "conversion {af_status=Organic, is_first_launch=false}"),
                af.subList(af.indexOf("customerUserId u1") + 1, af.size()));
    }
}
