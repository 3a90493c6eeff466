/*
 * Starts the game from a launcher intent with a build_version extra. It reads back Sentry's
 * options: DSN, build_version tag, environment, server name, release and debug off.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import io.sentry.Sentry;
import io.sentry.SentryOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Game start inits Sentry: DSN from resources, build version from the intent, the rest from GameServerName and the app. */
@RunWith(RobolectricTestRunner.class)
public class SentryInitTest {
    @Test
    public void startConfiguresSentry() {
        // The build_version extra must come back only as a tag; the release is expected to hold a
        // different value.
        Game.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).putExtra("build_version", "0446.2"));
        SentryOptions o = Sentry.getCurrentScopes().getOptions();
        assertEquals("http://publickey@localhost:8765/1", o.getDsn());
        assertEquals("0446.2", o.getTags().get("build_version"));
        assertEquals("Release", o.getEnvironment());
        assertEquals("Release", o.getServerName());
        assertEquals("0445.0", o.getRelease());
        assertFalse(o.isDebug());
    }
}
