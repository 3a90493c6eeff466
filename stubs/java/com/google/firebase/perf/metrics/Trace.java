/* Stand-in for Firebase Performance Monitoring (not the real library): a named trace with metrics and
   attributes; stop() logs it (tag FirebasePerformance). */
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {
    private static final String TAG = "FirebasePerformance";

    private final String mName;
    private final Map<String, Long> mMetrics = new LinkedHashMap<>();
    private final Map<String, String> mAttributes = new LinkedHashMap<>();
    private long mStartMs = -1;
    private long mDurationMs = -1;

    public Trace(String name) {
        mName = name;
    }

    public void start() {
        if (mStartMs < 0) {
            mStartMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * The metric is stored even before start or after stop. Firebase ignores putMetric outside a
     * running trace.
     */
    public void putMetric(String metricName, long value) {
        mMetrics.put(metricName, value);
    }

    public void putAttribute(String attribute, String value) {
        mAttributes.put(attribute, value);
    }

    public void stop() {
        if (mStartMs < 0 || mDurationMs >= 0) {
            Log.w(TAG, "trace " + mName + " not running");
            return;
        }
        mDurationMs = SystemClock.elapsedRealtime() - mStartMs;
        Log.i(TAG, "trace " + mName + " metrics " + mMetrics + " attributes " + mAttributes
                + " durationMs " + mDurationMs);
    }
}
