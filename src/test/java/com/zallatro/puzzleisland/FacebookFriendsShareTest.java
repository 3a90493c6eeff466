/*
 * Shares a link with a quote, then asks for the friends list twice: once before login and once
 * after a successful login through FacebookLoginTest.answerLogin. The request id passed in comes
 * back as the first argument of nativeFriendsListLoaded, so each answer can be matched to its
 * request.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.FacebookLoginTest.answerLogin;
import static com.zallatro.puzzleisland.FacebookLoginTest.fb;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** shareUrl starts a share of link and quote; the friends list answers the asked fields, fails without a token. */
@RunWith(RobolectricTestRunner.class)
public class FacebookFriendsShareTest {
    @Test
    public void shareAndFriends() {
        IEGameActivity game = Game.start().get();
        FacebookIntegration.shareUrl("https://example.com/island", "Come play");
        Intent share = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the quote, a newline, then the link.
        assertEquals("Come play\nhttps://example.com/island", share.getStringExtra(Intent.EXTRA_TEXT));
        FacebookIntegration.requestFriendsList("id,name", 7);
        Game.idle(100);
        FacebookIntegration.login();
        answerLogin(game, false);
        FacebookIntegration.requestFriendsList("id,first_name", 8);
        Game.idle(100);
        // fb() also holds the login notices, so only the first and last entries are compared.
        // These are the failed request 7 and the answer to request 8, whose objects carry only the
        // asked fields id and first_name.
        List<String> fb = fb();
        assertEquals(List.of("nativeFriendsListLoaded(7, false, null)", "nativeFriendsListLoaded(8, true, "
                + "[{\"id\":\"100000000000101\",\"first_name\":\"Anna\"},{\"id\":\"100000000000102\",\"first_name\":\"Carlos\"},"
                + "{\"id\":\"100000000000103\",\"first_name\":\"Mei\"}])"), List.of(fb.get(0), fb.get(fb.size() - 1)));
    }
}
