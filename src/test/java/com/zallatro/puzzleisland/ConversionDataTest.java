/*
 * Feeds four conversion maps to onConversionDataSuccess and checks that only the last one,
 * non-organic, first launch and with a deep_link_value, hands a link to the game. The attribution
 * data kept afterwards comes from that last map, including keys the link does not use.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.AdReferralStartTest.jni;
import static com.zallatro.puzzleisland.DeepLinkTest.links;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Conversion data: all keys stored; only a non-organic first launch with a link hands it to the game. */
@RunWith(RobolectricTestRunner.class)
public class ConversionDataTest {
    @Test
    public void nonOrganicFirstLaunchDeliversDeferredLink() throws Exception {
        Game.start();
        AdReferralGetter g = AdReferralGetter.__this;
        // Each of these three maps lacks one condition: the first is organic, the second is not a
        // first launch and the third has no af_status, so none may deliver a link.
        g.onConversionDataSuccess(Map.of("af_status", "Organic", "is_first_launch", true, "deep_link_value", "a"));
        g.onConversionDataSuccess(Map.of("af_status", "Non-organic", "is_first_launch", false, "deep_link_value", "b"));
        g.onConversionDataSuccess(Map.of("is_first_launch", true, "deep_link_value", "c"));
        Map<String, Object> data = new HashMap<>(Map.of("af_status", "Non-organic", "is_first_launch", true,
                "deep_link_value", "promo", "campaign", "spring"));
        data.put("deep_link_sub1", null);
        g.onConversionDataSuccess(data);
        Game.idle(100);
        // Only promo reaches the game, and the null sub1 arrives as an empty second argument.
        assertEquals(List.of("nativeHandleDeeplink(promo, )"), links());
        JSONObject json = new JSONObject((String) jni("getAttributionJson"));
        assertEquals("spring", json.getString("campaign"));
        // The null value is stored as an empty string, and campaign, which the link ignores, is
        // stored too.
        assertEquals("", json.getString("deep_link_sub1"));
        assertEquals("Non-organic", AdReferralGetter.getAttributionStatus());
    }
}
