package com.zallatro.puzzleisland;

/** Calls a (private) static entry of DidomiConsentProvider by name, as the native game does through JNI. */
final class ConsentEntry {
    static Object call(String name, Object... args) throws Exception {
        return Game.jni(DidomiConsentProvider.class, name, args);
    }
}
