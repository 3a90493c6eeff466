/*
 * Checks the consent queries twice: first right after the game starts with no init, then after
 * init with a status string naming one purpose and two vendors. Before init every query answers
 * false, null or an empty text. Afterwards the answers must follow the string, and setLanguage
 * must switch the text returned for a key.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.ConsentEntry.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queries: fallbacks before ready, then answers from a partial user status; setLanguage switches getTextForKey. */
@RunWith(RobolectricTestRunner.class)
public class DidomiQueriesTest {
    @Test
    public void queriesAnswerFromUserStatus() throws Exception {
        Game.start();
        assertFalse(DidomiConsentProvider.hasVendor("google") || DidomiConsentProvider.hasConsentAll("google")
                || DidomiConsentProvider.hasConsentAny("appsflyer") || DidomiConsentProvider.hasConsentLegitimateInterest("appsflyer"));
        assertEquals(false, call("shouldRequestConsent"));
        assertEquals(false, call("hasAcceptedAll"));
        // Before ready the list getters return null; after init the same getters return arrays,
        // empty when nothing matches, as getDeclinedPurposes shows below.
        for (String getter : new String[] {"getAcceptedPurposes", "getDeclinedPurposes", "getAcceptedVendors", "getDeclinedVendors"})
            assertNull(call(getter));
        // Set before init, while getTextForKey still answers with an empty text.
        DidomiConsentProvider.setLanguage("fr");
        assertEquals("", call("getTextForKey", "notice_title"));

        DidomiConsentProvider.init("purpose:cookies=1,vendor:google=1,vendor:facebook=0");
        Game.idle(100);
        // facebook counts as a known vendor although its value is 0, while applovin is absent from
        // the string.
        assertTrue(DidomiConsentProvider.hasVendor("facebook"));
        assertFalse(DidomiConsentProvider.hasVendor("applovin"));
        assertTrue(DidomiConsentProvider.hasConsentAll("google"));
        assertFalse(DidomiConsentProvider.hasConsentAll("facebook"));
        // appsflyer is not in the status string, yet the test expects it to count through
        // legitimate interest, unlike google, which has plain consent only.
        assertTrue(DidomiConsentProvider.hasConsentAny("google") && DidomiConsentProvider.hasConsentAny("appsflyer"));
        assertFalse(DidomiConsentProvider.hasConsentAny("facebook"));
        assertTrue(DidomiConsentProvider.hasConsentLegitimateInterest("appsflyer"));
        assertFalse(DidomiConsentProvider.hasConsentLegitimateInterest("google"));
        // A status that accepts only part of what it lists still asks for consent and is not
        // accepted-all.
        assertEquals(true, call("shouldRequestConsent"));
        assertEquals(false, call("hasAcceptedAll"));
        assertArrayEquals(new String[] {"cookies"}, (String[]) call("getAcceptedPurposes"));
        assertArrayEquals(new String[0], (String[]) call("getDeclinedPurposes"));
        assertArrayEquals(new String[] {"google"}, (String[]) call("getAcceptedVendors"));
        assertArrayEquals(new String[] {"facebook"}, (String[]) call("getDeclinedVendors"));
        // English again after init although fr was set earlier; only the later setLanguage
        // switches the text.
        assertEquals("We value your privacy", call("getTextForKey", "notice_title"));
        DidomiConsentProvider.setLanguage("fr");
        assertEquals("Nous respectons votre vie privée", call("getTextForKey", "notice_title"));
    }
}
