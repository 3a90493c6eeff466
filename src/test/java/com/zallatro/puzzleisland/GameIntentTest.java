/*
 * Checks that a launch intent with a deep link and push extras, and a later new intent, reach the
 * native side. The first start expects the link, the notification name and a push JSON. The
 * second, with an https link, expects only the push.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;

import android.content.Intent;
import android.net.Uri;

import java.util.List;

import nativegame.NativeGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Deep link with the game's scheme and tapped pushes, before and after the surface exists. */
@RunWith(RobolectricTestRunner.class)
public class GameIntentTest {
    /**
     * Finds the first nativePushNotification call and requires its last argument to be true. It
     * then parses the JSON between the 23-character prefix 'nativePushNotification(' and the
     * 7-character tail ', true)'.
     */
    private static JSONObject push(List<String> calls) throws Exception {
        String call = calls.stream().filter(s -> s.startsWith("nativePushNotification(")).findFirst().get();
        assertTrue(call.endsWith(", true)"));
        return new JSONObject(call.substring(23, call.length() - 7));
    }

    @Test
    public void deepLinkAndTappedPushReachGame() throws Exception {
        ActivityController<IEGameActivity> c = Game.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setData(Uri.parse("puzzleisland://level/5")).putExtra("push_id", "p1").putExtra("NotifName", "daily"));
        List<String> calls = NativeGame.calls();
        assertTrue(calls.contains("nativeHandleUrl(puzzleisland://level/5)"));
        assertTrue(calls.contains("nativePostNotification(daily)"));
        JSONObject json = push(calls);
        // The intent's data URI goes into the push JSON under __data__, beside the extras.
        assertEquals("puzzleisland://level/5", json.getString("__data__"));
        assertEquals("p1", json.getString("push_id"));
        assertEquals("daily", json.getString("NotifName"));

        NativeGame.clear();
        c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/x")).putExtra("push_id", "p2"));
        Game.idle(100);
        calls = NativeGame.calls();
        assertEquals("p2", push(calls).getString("push_id"));
        // The https link is not the game's scheme, so no nativeHandleUrl is expected.
        assertFalse(calls.stream().anyMatch(s -> s.startsWith("nativeHandleUrl")));
    }
}
