package com.zallatro.puzzleisland;

import java.lang.reflect.Method;

/** Calls a (private) static entry of DidomiConsentProvider by name, as the native game does through JNI. */
final class ConsentEntry {
    static Object call(String name, Object... args) throws Exception {
        for (Method m : DidomiConsentProvider.class.getDeclaredMethods()) {
            if (m.getName().equals(name)) {
                m.setAccessible(true);
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(name);
    }
}
