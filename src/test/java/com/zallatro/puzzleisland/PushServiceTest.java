/*
 * Starts IEFirebaseMessagingService with intents and checks that the push token and messages reach
 * native code. Delivery is tested both before the game has started, when it must be held back, and
 * while the game runs.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;

import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;

import nativegame.NativeGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push service: token at game start and on renewal; messages before the surface exists and while the game runs. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    /**
     * Builds, creates and starts the service with the intent, then idles so that work it posted
     * can run.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(IEFirebaseMessagingService.class, intent).create().startCommand(0, 1);
        Game.idle(100);
    }

    @Test
    public void tokenAndMessagesReachGame() {
        // A message delivered before Game.start makes no native call yet. After start it must
        // arrive as JSON with false, next to the current token.
        deliver(new Intent().putExtra("msg", "early"));
        assertTrue(NativeGame.calls().isEmpty());
        Game.start();
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        assertTrue(NativeGame.calls().contains("nativePostNewPushId(" + token + ")"));
        assertTrue(NativeGame.calls().contains("nativePushNotification({\"msg\":\"early\"}, false)"));

        NativeGame.clear();
        // The NEW_TOKEN action with a token extra is how a renewed token is delivered. It must
        // reach native code before the message that follows.
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t2"));
        deliver(new Intent().putExtra("msg", "late"));
        assertEquals(java.util.List.of("nativePostNewPushId(t2)", "nativePushNotification({\"msg\":\"late\"}, false)"), NativeGame.calls());
    }
}
