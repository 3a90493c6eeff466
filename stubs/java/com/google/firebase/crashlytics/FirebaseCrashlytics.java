/* Stand-in for Firebase Crashlytics (not the real library): a crash marker file in the app's files dir
   written by an uncaught-exception handler; logs and exceptions kept in memory and logged (tag FirebaseCrashlytics). */
package com.google.firebase.crashlytics;

import android.content.Context;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final String MARKER = "crashlytics_crash_marker";

    private static FirebaseCrashlytics sInstance;

    private final File mMarker;
    private final boolean mCrashedBefore;
    private boolean mCollectionEnabled = true;
    private final List<String> mLogs = new ArrayList<>();
    private final List<Throwable> mExceptions = new ArrayList<>();

    private FirebaseCrashlytics(Context context) {
        mMarker = new File(context.getFilesDir(), MARKER);
        // The crash handler and the marker check start only when getInstance first runs. A crash
        // counts only if that run had already called getInstance. Firebase Crashlytics sets up at
        // app start instead.
        mCrashedBefore = mMarker.exists();
        if (mCrashedBefore) {
            mMarker.delete();
        }
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            writeMarker();
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        });
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics(FirebaseApp.getInstance().getApplicationContext());
        }
        return sInstance;
    }

    private void writeMarker() {
        try (FileOutputStream out = new FileOutputStream(mMarker)) {
            out.write(Long.toString(System.currentTimeMillis()).getBytes());
        } catch (IOException e) {
            Log.e(TAG, "cannot write crash marker", e);
        }
    }

    public boolean didCrashOnPreviousExecution() {
        return mCrashedBefore;
    }

    public synchronized void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "collection enabled " + enabled);
    }

    public synchronized void log(String message) {
        mLogs.add(message);
        Log.i(TAG, "log " + message);
    }

    public synchronized void recordException(Throwable throwable) {
        mExceptions.add(throwable);
        Log.i(TAG, "exception " + throwable);
    }
}
