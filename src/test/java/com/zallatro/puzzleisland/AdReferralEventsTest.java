/*
 * Checks two paths from the game into the attribution layer through Robolectric logs. The event
 * helpers of AdReferralGetter must appear under the AppsFlyer tag in call order, first_purchase
 * must also reach FirebaseAnalytics, and getAppsFlyerId must be non-empty and stable. The consent
 * entries are invoked by name through the jni helper borrowed from AdReferralStartTest, and the
 * log helper from that class reads what each service recorded.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.AdReferralStartTest.jni;
import static com.zallatro.puzzleisland.AdReferralStartTest.log;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Events reach AppsFlyer (and analytics); sharing filter and consent switches reach their services. */
@RunWith(RobolectricTestRunner.class)
public class AdReferralEventsTest {
    @Test
    public void eventsAndAppsFlyerId() {
        AdReferralGetter.logFirstPurchase("coins_small");
        AdReferralGetter.logTutorialCompleted();
        AdReferralGetter.logLevelUp5();
        AdReferralGetter.logLevelUp10();
        // The AppsFlyer log also holds the setup lines from application start, so only lines
        // starting with "event" are compared; an event sent without parameters logs an empty map.
        assertEquals(List.of("event first_purchase {product_id=coins_small}", "event tutorial_completed {}",
                "event levelup5 {}", "event levelup10 {}"), log("AppsFlyer").stream()
                .filter(l -> l.startsWith("event")).collect(Collectors.toList()));
        assertTrue(log("FirebaseAnalytics").contains("event first_purchase Bundle[{product_id=coins_small}]"));
        String id = AdReferralGetter.getAppsFlyerId();
        assertFalse(id.isEmpty());
        // Reading the id twice checks that the same value is returned on every call.
        assertEquals(id, AdReferralGetter.getAppsFlyerId());
    }

    @Test
    public void consentSwitches() throws Exception {
        jni("setAppsFlyerSharingFilter", (Object) new String[] {"facebook_int", "googleadwords_int"});
        // Given true, false the expected FirebaseAnalytics lines show collection enabled and
        // ANALYTICS_STORAGE granted, while all three ad-related storage types are denied.
        jni("setGoogleAnalyticsConsent", true, false);
        jni("setFacebookConsent", false, true);
        assertTrue(log("AppsFlyer").contains("sharingFilter [facebook_int, googleadwords_int]"));
        assertTrue(log("FirebaseAnalytics").containsAll(List.of("collection enabled true",
                "consent {AD_STORAGE=DENIED, ANALYTICS_STORAGE=GRANTED, AD_USER_DATA=DENIED, AD_PERSONALIZATION=DENIED}")));
        // assertEquals on the whole tag log means any extra FacebookSdk line written during this
        // test breaks it.
        assertEquals(List.of("autoLogAppEventsEnabled=false", "advertiserIDCollectionEnabled=true"), log("FacebookSdk"));
    }
}
