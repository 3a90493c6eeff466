/*
 * Starts the hosted checkout with an access token and then feeds it three results. The checkout
 * must be started for result with request code 1, the token, and a sandbox flag of false.
 * Cancelled and completed results send nothing to the game, while an UNKNOWN status sends one
 * failed transaction with empty fields.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.zallatro.puzzleisland.billing.InApp;
import com.xsolla.android.payments.CheckoutActivity;

import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** buyXsollaInvoke starts the checkout with token and sandbox flag; only an UNKNOWN result reports a failure. */
@RunWith(RobolectricTestRunner.class)
public class InAppXsollaTest {
    @Test
    public void checkoutStartsAndOnlyUnknownResultFails() {
        ShadowActivity game = shadowOf(Game.start().get());
        NativeGame.clear();
        InApp.buyXsollaInvoke("tok-42");
        ShadowActivity.IntentForResult started = game.getNextStartedActivityForResult();
        assertEquals(CheckoutActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        assertEquals("tok-42", started.intent.getStringExtra("xsolla_access_token"));
        // getBooleanExtra defaults to true here, so the check passes only if the extra is present
        // and false.
        assertFalse(started.intent.getBooleanExtra("xsolla_is_sandbox", true));
        game.receiveResult(started.intent, Activity.RESULT_CANCELED, new Intent().putExtra("xsolla_status", "CANCELLED"));
        // receiveResult matches the started intent, so each result goes to the same request.
        game.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("xsolla_status", "COMPLETED"));
        Game.idle(200);
        assertEquals(List.of(), NativeGame.calls());
        game.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("xsolla_status", "UNKNOWN"));
        Game.idle(200);
        assertEquals(List.of("nativeOnGotTransaction(0, , , )"), NativeGame.calls());
    }
}
