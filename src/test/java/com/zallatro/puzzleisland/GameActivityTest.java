/*
 * Starts the game with launcher extras and checks, in one pass, native library loading, Sentry
 * setup, the integration singletons, immersive mode and the splash over the renderer. The extras
 * library_name, dsn_url, build_version and logo_bg_filename travel from LaunchActivity to
 * IEGameActivity through Game.start, and each one appears in a later assertion.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

import com.zallatro.puzzleisland.alarm.LostAlarmManager;
import com.zallatro.puzzleisland.billing.InApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** Game start from the launcher's extras, integrations, immersive flags; renderer: splash, pause, resume. */
@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    @Test
    public void startsFromExtrasAndRendersBehindSplash() {
        ActivityController<IEGameActivity> c = Game.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .putExtra("library_name", "testgame").putExtra("dsn_url", "http://key@localhost:9/2")
                .putExtra("build_version", "9.9").putExtra("logo_bg_filename", "/raw/logo_bg_cb"));
        IEGameActivity a = c.get();
        assertTrue(IEGameActivity.sLibLoadOk);
        assertTrue(ShadowLog.getLogsForTag("IEGameActivity").stream().anyMatch(l -> l.msg.equals("LOAD NATIVE LIBRARY testgame")));
        SentryOptions o = Sentry.getCurrentScopes().getOptions();
        assertEquals("http://key@localhost:9/2", o.getDsn());
        assertEquals("9.9", o.getTags().get("build_version"));
        assertTrue(Statistic.Instance() != null && InApp.getInstance() != null && CloudController.getInstance() != null
                && FacebookIntegration.getInstance() != null && LostAlarmManager.Instance() != null);
        assertTrue(IEGameActivity.isTapjoyAvailable() && IEGameActivity.isIronSourceAvailable() && IEGameActivity.isAppLovinAvailable());

        // Mask of the three immersive flags; only these bits are compared, so other visibility
        // bits do not matter.
        int full = View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        View decor = a.getWindow().getDecorView();
        // The flags are cleared and the change dispatched, and the app must set the immersive
        // flags again. The second check does the same by regaining window focus.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);
        assertEquals(full, decor.getSystemUiVisibility() & full);
        decor.setSystemUiVisibility(0);
        a.onWindowFocusChanged(true);
        assertEquals(full, decor.getSystemUiVisibility() & full);

        assertTrue(IEGameActivity.sInitOk);
        assertFalse(Splash.singleton().isSplash());
        // Pausing brings the splash back once game time passes; resuming and idling hide it again.
        c.pause();
        Game.idle(1000);
        assertTrue(Splash.singleton().isSplash());
        ViewGroup splash = (ViewGroup) a.mFlipper.getChildAt(0);
        assertEquals("android.resource://com.zallatro.puzzleisland/raw/logo_bg_cb",
                ReflectionHelpers.getField(splash.getChildAt(1), "mUri").toString());
        c.resume();
        Game.idle(1000);
        assertFalse(Splash.singleton().isSplash());
    }
}
