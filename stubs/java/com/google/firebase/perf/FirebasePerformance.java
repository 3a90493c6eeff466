/* Stand-in for Firebase Performance Monitoring (not the real library): makes traces and keeps every
   trace it made, with its metrics and attributes, in memory. */
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

import java.util.ArrayList;
import java.util.List;

public class FirebasePerformance {
    private static FirebasePerformance sInstance;

    private final List<Trace> mTraces = new ArrayList<>();

    private FirebasePerformance() {
    }

    public static synchronized FirebasePerformance getInstance() {
        if (sInstance == null) {
            sInstance = new FirebasePerformance();
        }
        return sInstance;
    }

    public synchronized Trace newTrace(String traceName) {
        Trace trace = new Trace(traceName);
        mTraces.add(trace);
        return trace;
    }
}
