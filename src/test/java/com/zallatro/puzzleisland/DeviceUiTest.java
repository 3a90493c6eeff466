/*
 * Checks the device helpers the native game calls, each against Robolectric shadows: clipboard
 * copy and paste, opening a URL, display cutout sizes, PPI, haptics, toasts and closing the app.
 * Helpers that post work are followed by Game.idle before the result is read, and closeApp runs
 * last because it finishes the activity and kills the process.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.graphics.Insets;
import android.net.Uri;
import android.os.*;
import android.view.DisplayCutout;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

/** Clipboard, openUrl, notches, PPI, haptics, toast and closeApp as the native game calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceUiTest {
    @Test
    public void deviceHelpers() {
        ShadowDisplay display = shadowOf(ShadowDisplay.getDefaultDisplay());
        // x and y densities differ so the PPI check below shows that getPPI returns the y value,
        // 420.
        display.setXdpi(300f);
        display.setYdpi(420f);
        IEGameActivity game = Game.start().get();

        IEGameActivity.copyTextToClipboard("log text");
        // The copy is followed by an idle before pasting.
        Game.idle(10);
        assertEquals("log text", IEGameActivity.pasteTextFromClipboard());
        game.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("u", Uri.parse("content://x/1")));
        // A clip holding only a URI pastes as an empty string.
        assertEquals("", IEGameActivity.pasteTextFromClipboard());

        // An empty URL returns 0 and starts no activity; a real one returns 1 and starts
        // ACTION_VIEW with that URL.
        assertEquals(0, IEGameActivity.openUrl(""));
        assertNull(shadowOf(game).getNextStartedActivity());
        assertEquals(1, IEGameActivity.openUrl("https://example.com/help"));
        Intent view = shadowOf(game).getNextStartedActivity();
        assertEquals(List.of(Intent.ACTION_VIEW, "https://example.com/help"), List.of(view.getAction(), view.getDataString()));

        android.view.ViewRootImpl root = game.getWindow().getDecorView().getViewRootImpl();
        // A cutout of 12 on the left and 34 on the right is set, and the cached insets are cleared
        // so the notch getters see it.
        root.getInsetsController().getState().setDisplayCutout(new DisplayCutout(Insets.of(12, 0, 34, 0), null, null, null, null));
        ReflectionHelpers.setField(root, "mLastWindowInsets", null);
        assertEquals(420f, IEGameActivity.getPPI(), 0f);
        assertEquals(List.of(12, 0, 34, 0), List.of(IEGameActivity.getLeftNotch(), IEGameActivity.getTopNotch(),
                IEGameActivity.getRightNotch(), IEGameActivity.getBottomNotch()));

        assertTrue(Utils.hapticFeedback(1));
        Utils.hapticMedium(0.5f);
        ShadowVibrator vibrator = shadowOf(game.getSystemService(Vibrator.class));
        // hapticMedium(0.5f) gives a 30 ms one-shot with amplitude 22.
        assertEquals(30, vibrator.getMilliseconds());
        List<?> segments = ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
        assertEquals(((VibrationEffect.Composed) VibrationEffect.createOneShot(30, 22)).getSegments(), segments);
        Utils.hapticLight(0f);
        // hapticLight(0f) gives a 10 ms one-shot with amplitude 1.
        assertEquals(((VibrationEffect.Composed) VibrationEffect.createOneShot(10, 1)).getSegments(),
                ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments"));

        Utils.showToast("Saved!");
        Game.idle(10);
        assertEquals("Saved!", ShadowToast.getTextOfLatestToast());

        IEGameActivity.closeApp();
        Game.idle(10);
        // closeApp both finishes the activity and kills the process.
        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
