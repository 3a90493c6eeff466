/*
 * Checks how SentryLogger.addToLog levels become Sentry breadcrumbs, and how Utils.logR writes to
 * logcat, Crashlytics and, depending on level, breadcrumbs.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import android.util.Log;
import io.sentry.Sentry;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** addToLog maps levels 1..4 (else DEBUG) to "iq" breadcrumbs; logR logs to logcat and Crashlytics, breadcrumbs from INFO up. */
@RunWith(RobolectricTestRunner.class)
public class SentryBreadcrumbTest {
    @Test
    public void levelsBecomeIqBreadcrumbs() {
        Game.start();
        // Breadcrumbs from game start are cleared so that the list below holds only this test's.
        Sentry.clearBreadcrumbs();
        // Levels 0 through 5 must map to DEBUG, INFO, WARNING, ERROR, FATAL and DEBUG. Levels 0
        // and 5 fall outside 1..4 and so fall back to DEBUG.
        for (int level = 0; level <= 5; ++level)
            SentryLogger.addToLog(level, "step " + level);
        // At DEBUG, logR still writes to logcat and Crashlytics but adds no breadcrumb. At WARN it
        // adds one whose message is prefixed with "Tg: ". Crashlytics lines carry the one-letter
        // level, D or W.
        Utils.logR(Log.DEBUG, "Tg", "quiet");
        Utils.logR(Log.WARN, "Tg", "loud");
        List<String> crumbs = new ArrayList<>();
        Sentry.configureScope(s -> s.getBreadcrumbs().forEach(b -> crumbs.add(b.getCategory() + " " + b.getLevel() + " " + b.getMessage())));
        assertEquals(List.of("iq DEBUG step 0", "iq INFO step 1", "iq WARNING step 2", "iq ERROR step 3", "iq FATAL step 4",
                "iq DEBUG step 5", "iq WARNING Tg: loud"), crumbs);
        List<String> logcat = new ArrayList<>();
        ShadowLog.getLogsForTag("Tg").forEach(l -> logcat.add(l.type + " " + l.msg));
        assertEquals(List.of(Log.DEBUG + " quiet", Log.WARN + " loud"), logcat);
        List<String> crashlytics = new ArrayList<>();
        ShadowLog.getLogsForTag("FirebaseCrashlytics").forEach(l -> crashlytics.add(l.msg));
        assertEquals(List.of("log D/Tg: quiet", "log W/Tg: loud"), crashlytics.subList(crashlytics.size() - 2, crashlytics.size()));
    }
}
