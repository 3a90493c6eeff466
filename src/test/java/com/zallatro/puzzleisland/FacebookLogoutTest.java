/*
 * Logs in, calls logout() offline and then online, and finally destroys the activity before
 * changing the current profile. The calls from login are cleared first, so the final list holds
 * only what the logouts and the later profile change produce.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.FacebookLoginTest.answerLogin;
import static com.zallatro.puzzleisland.FacebookLoginTest.fb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.Profile;

import java.util.List;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** logout(): a connection failure keeps the user; a success logs out; after onDestroy profiles are not tracked. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLogoutTest {
    @Test
    public void logoutFailsOfflineThenSucceeds() {
        ActivityController<IEGameActivity> game = Game.start();
        FacebookIntegration.login();
        answerLogin(game.get(), false);
        NativeGame.clear();
        ConnectivityManager cm = game.get().getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // Without a network the logout fails and the connection stays up; this is reported as
        // nativeLogoutResult(false).
        FacebookIntegration.logout();
        Game.idle(100);
        assertTrue(FacebookIntegration.hasConnection());
        shadowOf(cm).setActiveNetworkInfo(net);
        FacebookIntegration.logout();
        Game.idle(100);
        assertFalse(FacebookIntegration.hasConnection());
        assertNull(FacebookIntegration.getProfileName());
        // The activity goes through pause, stop and destroy in lifecycle order before the profile
        // is changed.
        game.pause().stop().destroy();
        Profile.setCurrentProfile(new Profile("1", "Other"));
        Game.idle(100);
        // Exactly one nativeProfileChanged() may follow the two logout results.
        assertEquals(List.of("nativeLogoutResult(false)", "nativeLogoutResult(true)", "nativeProfileChanged()"), fb());
    }
}
