/*
 * Routes the game's diagnostics into Sentry. init configures the SDK once, and setScope attaches
 * session and device tags to every later event. addToLog and logJava only record breadcrumbs.
 * errorEvent sends an actual event. postErrorJava sits between them: it counts repeated messages
 * and reports only some of them, so a message that repeats in a loop cannot flood Sentry. The
 * counter map is shared across threads, so it is only touched while holding its own lock.
 */
package com.zallatro.puzzleisland;

import android.util.Log;

import io.sentry.Breadcrumb;
import io.sentry.Sentry;
import io.sentry.SentryEvent;
import io.sentry.SentryLevel;
import io.sentry.android.core.SentryAndroid;
import io.sentry.protocol.Message;
import io.sentry.protocol.User;

import java.util.HashMap;

public class SentryLogger {
    /**
     * Every breadcrumb from this class carries this category, so they can be filtered apart from
     * breadcrumbs the SDK records on its own.
     */
    static final String sCategory = "iq";
    /**
     * Maps a normalized error message to how many times it was seen; setScope clears it, so counts
     * restart per scope.
     */
    static final HashMap<String, Integer> sErrCounter = new HashMap<String, Integer>();

    public static void init(IEGameActivity context, String dsn, String build_version) {
        // The environment and the server name both take the GameServerName resource. Debug output
        // is on only when the SentryDebug string is exactly "true". Up to 500 breadcrumbs are kept
        // as context for each event.
        SentryAndroid.init(context,
                options -> {
                    options.setDsn(dsn);
                    options.setMaxBreadcrumbs(500);
                    options.setAttachStacktrace(false);
                    String serverName = context.getString(R.string.GameServerName);
                    options.setEnvironment(serverName);
                    options.setRelease(DeviceData.getVersion());
                    options.setServerName(serverName);
                    options.setDebug(context.getString(R.string.SentryDebug).equals("true"));
                    options.setTag("build_version", build_version);
                });
    }

    /**
     * All string arguments must be non-null, because isEmpty is called on them. The method also
     * reads IEGameActivity.__this.mGLView, so the activity and its view must already exist.
     */
    public static void setScope(String user_id, String session_key, String http_cache_url, String config_updated,
                         String gpu, String screen_type, int arch) {
        // Resetting the counters here means the power-of-two throttling in postErrorJava starts
        // over for the new user or session.
        synchronized (sErrCounter) {
            sErrCounter.clear();
        }
        Sentry.configureScope(scope -> {
            // Empty values are skipped rather than sent as empty tags.
            if ( ! session_key.isEmpty())
                scope.setTag("session_key", session_key);
            if ( ! http_cache_url.isEmpty())
                scope.setTag("cache_url", http_cache_url);
            if ( ! config_updated.isEmpty())
                scope.setTag("deploy_time", config_updated);
            if ( ! gpu.isEmpty())
                scope.setTag("gpu", gpu);
            if ( ! screen_type.isEmpty())
                scope.setTag("screen_type", screen_type);
            // Only arch 8 maps to arm64-v8a; every other value is reported as armeabi-v7a.
            scope.setTag("abi", arch == 8 ? "arm64-v8a" : "armeabi-v7a");
            scope.setTag("user_id", user_id);
            scope.setTag("advertising_id", AdReferralGetter.getAdvertiserId());
            scope.setTag("device_id", DeviceData.getDeviceId());
            scope.setTag("screen_resolution", IEGameActivity.__this.mGLView.getScreenWidth() + "x"
                                            + IEGameActivity.__this.mGLView.getScreenHeight());
            User user = new User();
            user.setId(user_id);
            scope.setUser(user);
        });
    }

    /**
     * Uses its own level scale, 1 to 4 for INFO to FATAL, with anything else as DEBUG. This
     * differs from logJava, which expects Android log priorities.
     */
    public static void addToLog(int level, String message) {
        SentryLevel sentry_level;
        switch(level) {
            case 1: sentry_level = SentryLevel.INFO; break;
            case 2: sentry_level = SentryLevel.WARNING; break;
            case 3: sentry_level = SentryLevel.ERROR; break;
            case 4: sentry_level = SentryLevel.FATAL; break;
            default: sentry_level = SentryLevel.DEBUG;
        }
        final Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setLevel(sentry_level);
        breadcrumb.setCategory(sCategory);
        breadcrumb.setMessage(message);
        Sentry.addBreadcrumb(breadcrumb);
    }

    /**
     * Tags set through Sentry.setTag remain on the scope, so error_level and error_category also
     * stick to later events until they are overwritten. An empty level becomes "x1". A non-zero
     * cle clears breadcrumbs after sending, so the next event does not repeat the same trail.
     */
    public static void errorEvent(String message, String level, String domain, int cle) {
        Sentry.setTag("error_level", level.isEmpty() ? "x1" : level);
        if (domain != null && ! domain.isEmpty())
            Sentry.setTag("error_category", domain);
        Message msg = new Message();
        msg.setFormatted(message);
        SentryEvent event = new SentryEvent();
        event.setMessage(msg);
        event.setTransaction("");
        event.setLevel(SentryLevel.ERROR);
        Sentry.captureEvent(event);
        if (cle != 0)
            Sentry.clearBreadcrumbs();
    }

    /**
     * priority is an Android log priority as passed by Utils.logR. Anything below 4, such as DEBUG
     * at 3, is dropped. Priorities 4 to 7 map to INFO through FATAL, so only ASSERT (7) escalates
     * to a reported error.
     */
    public static void logJava(int priority, final String level_msg) {
        if (priority < Log.INFO)
            return;
        SentryLevel level = SentryLevel.INFO;
        switch(priority) {
            case Log.INFO: level = SentryLevel.INFO; break;
            case Log.WARN: level = SentryLevel.WARNING; break;
            case Log.ERROR: level = SentryLevel.ERROR; break;
            case Log.ASSERT: level = SentryLevel.FATAL; break;
        }
        final Breadcrumb breadcrumb = new Breadcrumb();
        breadcrumb.setLevel(level);
        breadcrumb.setCategory(sCategory);
        breadcrumb.setMessage(level_msg);
        Sentry.addBreadcrumb(breadcrumb);
        if (level == SentryLevel.FATAL) {
            postErrorJava(level_msg);
        }
    }

    /**
     * Because of the stripping, "timeout 3.5s" and "timeout 12s" both become "timeout s" and share
     * one counter.
     */
    public static void postErrorJava(String err_msg) {
        // digits and dots are stripped so that similar messages are counted together
        err_msg = err_msg.replaceAll("[\\d.]", "");
        int count;
        synchronized (sErrCounter) {
            count = (sErrCounter.containsKey(err_msg) ? sErrCounter.get(err_msg) : 0) + 1;
            sErrCounter.put(err_msg, count);
        }
        // Reports on the 1st, 2nd, 4th, 8th and later power-of-two occurrences. The count is sent
        // as the error_level tag, and breadcrumbs are cleared after each report.
        if (isPow2(count)) {
            errorEvent(err_msg, String.valueOf(count), "", 1);
        }
    }

    /**
     * Doubles i from 1 until it reaches or passes x. For x=4, i goes 2 then 4, which matches. For
     * x=3, i goes 2 then 4, which overshoots, so the result is false. Zero and negative values
     * return false.
     */
    protected static boolean isPow2(int x) {
        if (x == 1)
            return true;
        for (int i=1; i<x; )
            if ((i *= 2) == x)
                return true;
        return false;
    }
}
