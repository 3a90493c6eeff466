/*
 * Sends one performance trace through IEGameActivity.sendStatTrace and checks the single
 * FirebasePerformance log line.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Performance trace: one trace with its metrics and attributes. */
@RunWith(RobolectricTestRunner.class)
public class StatTraceTest {
    @Test
    public void recordsOneTrace() {
        IEGameActivity.sendStatTrace("level_load", new String[] {"ms", "objects"}, new long[] {250, 40},
                new String[] {"level"}, new String[] {"7"});
        var logs = ShadowLog.getLogsForTag("FirebasePerformance");
        assertEquals(1, logs.size());
        // Metric names pair by index with the long values, and attribute names with the strings.
        // The duration part is cut off because it changes from run to run.
        assertEquals("trace level_load metrics {ms=250, objects=40} attributes {level=7}", logs.get(0).msg.replaceAll(" durationMs.*", ""));
    }
}
