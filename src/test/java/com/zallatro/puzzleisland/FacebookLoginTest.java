/*
 * Runs login() three times, answering with a cancel, an offline error and a success, and checks
 * what reaches the game through the filtered native calls. The static helpers fb and answerLogin
 * are shared with the other Facebook tests.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.facebook.FacebookActivity;

import java.util.List;
import java.util.stream.Collectors;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** login(): cancel, error (offline) and success reach the game; the new profile is told and answered. */
@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {
    /**
     * Keeps only the Facebook notices. The Ready pattern needs empty parentheses, so a consent
     * call such as nativeReady(gdpr) is left out.
     */
    static List<String> fb() {
        return NativeGame.calls().stream().filter(c -> c.matches(
                "native(Ready\\(\\)|LoginResult|LogoutResult|ProfileChanged|FriendsListLoaded).*")).collect(Collectors.toList());
    }

    /**
     * Idles so that login starts its activity for result, runs a FacebookActivity on that intent,
     * and feeds the result back to the game. The activity is built and set up even on cancel; in
     * that case RESULT_CANCELED with no data is returned instead of its result.
     */
    static void answerLogin(IEGameActivity game, boolean cancel) {
        Game.idle(100);
        Intent i = shadowOf(game).getNextStartedActivityForResult().intent;
        FacebookActivity fa = Robolectric.buildActivity(FacebookActivity.class, i).setup().get();
        shadowOf(game).receiveResult(i, cancel ? Activity.RESULT_CANCELED : shadowOf(fa).getResultCode(),
                cancel ? null : shadowOf(fa).getResultIntent());
        Game.idle(100);
    }

    @Test
    public void loginCancelErrorSuccess() {
        IEGameActivity game = Game.start().get();
        FacebookIntegration.login();
        answerLogin(game, true);
        ConnectivityManager cm = game.getSystemService(ConnectivityManager.class);
        NetworkInfo net = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        FacebookIntegration.login();
        answerLogin(game, false);
        // The network is restored only after the failing login has been answered, so the error
        // path is taken.
        shadowOf(cm).setActiveNetworkInfo(net);
        assertFalse(FacebookIntegration.hasConnection());
        assertNull(FacebookIntegration.getProfileName());
        assertNull(FacebookIntegration.getProfileId());
        FacebookIntegration.login();
        answerLogin(game, false);
        // The result codes follow the order cancel, error, success (2, 1, 0); only the success
        // brings nativeReady() and nativeProfileChanged().
        assertEquals(List.of("nativeLoginResult(2)", "nativeLoginResult(1)", "nativeLoginResult(0)",
                "nativeReady()", "nativeProfileChanged()"), fb());
        assertTrue(FacebookIntegration.hasConnection());
        assertEquals("Local User", FacebookIntegration.getProfileName());
        assertTrue(FacebookIntegration.getProfileId().matches("\\d{15}"));
    }
}
