/*
 * Calls IEGameActivity.rateUs three times on one running game and checks whether each call uses
 * the in-app review flow or the Play Store page.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Rate us: first call shows the review flow; a later call, or a failed request, opens the store page. */
@RunWith(RobolectricTestRunner.class)
public class RateUsTest {
    @Test
    public void reviewOnceThenStorePage() {
        IEGameActivity a = Game.start().get();
        ShadowActivity sa = shadowOf(a);
        // The first call must log once under ReviewManager and start no activity.
        IEGameActivity.rateUs();
        Game.idle(100);
        assertEquals(1, ShadowLog.getLogsForTag("ReviewManager").size());
        assertNull(sa.getNextStartedActivity());

        // The second call must open the market page for the app instead.
        IEGameActivity.rateUs();
        Game.idle(100);
        assertEquals("market://details?id=com.zallatro.puzzleisland", sa.getNextStartedActivity().getDataString());

        // The rate_us preferences are cleared and the network is set to null. The call then counts
        // as a first one again, but the review can't be requested, so it must fall back to a VIEW
        // intent for the store page. The ReviewManager log count stays at one.
        a.getSharedPreferences("rate_us", Context.MODE_PRIVATE).edit().clear().commit();
        shadowOf(a.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        IEGameActivity.rateUs();
        Game.idle(100);
        Intent store = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.zallatro.puzzleisland", store.getDataString());
        assertEquals(1, ShadowLog.getLogsForTag("ReviewManager").size());
    }
}
