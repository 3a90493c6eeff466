/*
 * Checks that getWasCrashed reports whether the previous run ended in an uncaught exception.
 * nextRun simulates the next launch by clearing the cached Crashlytics instance and running
 * Application.onCreate again, so the flag is read after each run, not within it.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Crash flag: 0 after a clean run, 1 after a run that ended in an uncaught exception, 0 again after a clean one. */
@RunWith(RobolectricTestRunner.class)
public class CrashFlagTest {
    private static void nextRun() {
        ReflectionHelpers.setStaticField(FirebaseCrashlytics.class, "sInstance", null);
        RuntimeEnvironment.getApplication().onCreate();
    }

    @Test
    public void wasCrashedFollowsPreviousRun() {
        Game.start();
        assertEquals(0, IEGameActivity.getWasCrashed());
        // The installed default handler is invoked directly, recording an uncaught exception as
        // the running app would.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new RuntimeException("boom"));
        nextRun();
        assertEquals(1, IEGameActivity.getWasCrashed());
        nextRun();
        // One clean run after the crash resets the flag to 0.
        assertEquals(0, IEGameActivity.getWasCrashed());
    }
}
