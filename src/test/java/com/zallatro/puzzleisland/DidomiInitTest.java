/*
 * Drives DidomiConsentProvider.init against the simulated network and checks the native calls it
 * produces. A vendor consent is written to preferences before the game starts. The first init runs
 * with no active network and must report only an initialization error. Then two back-to-back inits
 * online must give a single nativeReady(gdpr), keep the stored vendor consent, and send one
 * nativeConsentChanged() when agreeToAll is called.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.RobolectricTestRunner;

import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

/** init: offline error, then ready once (repeated init registers nothing twice), empty string keeps stored consent. */
@RunWith(RobolectricTestRunner.class)
public class DidomiInitTest {
    @Test
    public void initFailsOfflineThenBecomesReadyOnce() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("didomi_consent", 0).edit()
                .putString("consent", "vendor:google=1").commit();
        Game.start();
        ShadowConnectivityManager net = shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // Kept so the same network info can be put back after the offline phase.
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        net.setActiveNetworkInfo(null);
        NativeGame.clear();
        DidomiConsentProvider.init("");
        Game.idle(100);
        assertEquals(List.of("nativeError(Didomi Android SDK initialization error)"), NativeGame.calls());

        net.setActiveNetworkInfo(online);
        NativeGame.clear();
        DidomiConsentProvider.init("");
        // Second init straight after the first; the expected list below holds one nativeReady and
        // one nativeConsentChanged, so nothing may be registered twice.
        DidomiConsentProvider.init("");
        Game.idle(100);
        assertTrue(DidomiConsentProvider.hasConsentAll("google"));
        ConsentEntry.call("agreeToAll");
        assertEquals(List.of("nativeReady(gdpr)", "nativeConsentChanged()"), NativeGame.calls());
    }
}
