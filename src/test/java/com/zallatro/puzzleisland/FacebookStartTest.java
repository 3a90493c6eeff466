/*
 * Calls start() four times with different token states and checks each outcome: a token written to
 * preferences before the game starts, an expired current token, a live one, and none. The login
 * started for the expired token is never answered, so no login result appears.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.FacebookLoginTest.fb;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;

import com.facebook.AccessToken;
import com.facebook.FacebookActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** start(): a cached token is found, an expired one starts a login, a live one is refreshed, none does nothing. */
@RunWith(RobolectricTestRunner.class)
public class FacebookStartTest {
    @Test
    public void startPaths() {
        long now = System.currentTimeMillis();
        // Written before Game.start so the token is already stored when the app starts; it expires
        // one hour (3,600,000 ms) after now.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.facebook.sdk.standin", Context.MODE_PRIVATE).edit()
                .putString("token", "cached").putString("token_user_id", "42").putString("token_permissions", "public_profile")
                .putLong("token_expires", now + 3600_000).commit();
        IEGameActivity game = Game.start().get();
        FacebookIntegration.start();
        Game.idle(100);
        assertTrue(FacebookIntegration.hasConnection());
        // Expired one millisecond before the test began.
        AccessToken.setCurrentAccessToken(new AccessToken("old", "42", List.of("public_profile"), now - 1));
        FacebookIntegration.start();
        Game.idle(100);
        assertEquals(FacebookActivity.class.getName(), shadowOf(game).getNextStartedActivity().getComponent().getClassName());
        AccessToken live = new AccessToken("live", "42", List.of("public_profile"), now + 3600_000);
        AccessToken.setCurrentAccessToken(live);
        FacebookIntegration.start();
        Game.idle(100);
        // A refresh puts a new token object in place, so the check is on identity, not on content.
        assertNotSame(live, AccessToken.getCurrentAccessToken());
        AccessToken.setCurrentAccessToken(null);
        FacebookIntegration.start();
        Game.idle(100);
        assertNull(shadowOf(game).getNextStartedActivity());
        // Four start() calls give exactly two nativeReady() and no other Facebook notice.
        assertEquals(List.of("nativeReady()", "nativeReady()"), fb());
    }
}
