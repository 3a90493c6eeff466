package com.zallatro.puzzleisland;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.Method;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts the game as the launcher does; the app's singletons allow one start per test class (JVM). */
final class Game {
    private Game() {
    }

    static ActivityController<IEGameActivity> start() {
        return start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Launches LaunchActivity with the intent, follows it into IEGameActivity and lets the surface come up. */
    static ActivityController<IEGameActivity> start(Intent launch) {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        ActivityController<IEGameActivity> game = Robolectric.buildActivity(IEGameActivity.class, next).setup();
        idle(1000);
        return game;
    }

    /** Lets game time pass: the frame loop keeps the main looper busy, so it is advanced, not emptied. */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls a (private) static entry point by name, as the native game does through JNI. */
    static Object jni(Class<?> owner, String name, Object... args) throws Exception {
        for (Method m : owner.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
