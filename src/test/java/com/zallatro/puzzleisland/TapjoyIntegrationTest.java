/*
 * Drives TapjoyIntegration through one sequence and checks the privacy policy, the native
 * offerwall calls, the offerwall revenue line for AppsFlyer and the tag log.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tapjoy.Tapjoy;
import com.zallatro.puzzleisland.tapjoy.TapjoyIntegration;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Tapjoy: privacy flags, tags, queued and new requests, show/dismiss/re-request, nothing to show, offerwall revenue. */
@RunWith(RobolectricTestRunner.class)
public class TapjoyIntegrationTest {
    @Test
    public void offerwall() {
        Game.start();
        NativeGame.clear();
        // A request and a tag are given before init. After init, the queued request must be served
        // as nativeOfferwallReady(offerwall) for the empty placement, and the tag must be applied.
        TapjoyIntegration.requestOffers("");
        TapjoyIntegration.updateTag("whale");
        TapjoyIntegration.init("u1", 0, 0, true, false, true);
        Game.idle(100);
        assertEquals("gdpr=TRUE, consent=FALSE, belowConsentAge=FALSE, usPrivacy=1-Y-", Tapjoy.getPrivacyPolicy().toString());
        assertEquals(List.of("nativeOfferwallReady(offerwall)"), NativeGame.calls());
        assertTrue(TapjoyIntegration.isOfferwallAvailable(""));

        TapjoyIntegration.requestOffers("bonus");
        // Shows bonus, an unknown placement and the empty one. Expected are two opens reporting
        // false, one reporting true, its close, then ready again for bonus and for offerwall.
        TapjoyIntegration.showOfferwall("bonus");
        TapjoyIntegration.showOfferwall("missing");
        TapjoyIntegration.showOfferwall("");
        Game.idle(100);
        assertEquals(List.of("nativeOfferwallReady(offerwall)", "nativeOfferwallOpen(false)", "nativeOfferwallOpen(false)",
                "nativeOfferwallOpen(true)", "nativeOfferwallClosed()", "nativeOfferwallReady(bonus)",
                "nativeOfferwallReady(offerwall)"), NativeGame.calls());

        TapjoyIntegration.sendOfferwallRevenue("DE", "tx9", 0.25);
        List<String> appsFlyer = ShadowLog.getLogsForTag("AppsFlyer").stream().map(l -> l.msg).toList();
        assertEquals("adRevenue tapjoy CUSTOM_MEDIATION USD 0.25 {ad_type=offer_wall, ad_unit=offerwall, country=DE, transaction_id=tx9}",
                appsFlyer.get(appsFlyer.size() - 1));
        // The tag line is expected at index 1 of the Tapjoy log, with one earlier Tapjoy line
        // before it.
        assertEquals("user tags [whale]", ShadowLog.getLogsForTag("Tapjoy").get(1).msg);
    }
}
