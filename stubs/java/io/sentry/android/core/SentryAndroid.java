/*
 * Stand-in for sentry-android-core's SentryAndroid (that AAR does not start here without its AndroidX
 * dependencies): hands on to the real io.sentry.Sentry.init in global hub mode, so that one scope serves the
 * whole process as on Android.
 */
package io.sentry.android.core;

import android.content.Context;

import io.sentry.Sentry;
import io.sentry.SentryOptions;

public final class SentryAndroid {
    private SentryAndroid() {
    }

    public static void init(Context context, Sentry.OptionsConfiguration<SentryOptions> configuration) {
        Sentry.init(configuration, true);
    }
}
