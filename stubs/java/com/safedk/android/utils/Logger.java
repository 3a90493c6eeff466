/* Stand-in for SafeDK's logger (an ad-safety SDK, not in this build): writes to logcat. */
package com.safedk.android.utils;

import android.util.Log;

public final class Logger {
    private Logger() {
    }

    public static void d(String message) {
        Log.d("SafeDK", message);
    }
}
