/*
 * Stand-in for the native game library (C++, not in this repository): Robolectric turns the app's
 * native methods into these shadows' methods. Each call prints one line "native: name(args)" and is
 * recorded, so tests and GameStart can read what the game received.
 */
package nativegame;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class NativeGame {
    private static final List<String> sCalls = new ArrayList<>();

    private NativeGame() {
    }

    static void record(String name, Object... args) {
        StringBuilder line = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; ++i) {
            if (i > 0) line.append(", ");
            Object arg = args[i];
            line.append(arg instanceof Object[] ? Arrays.toString((Object[]) arg)
                    : arg instanceof double[] ? Arrays.toString((double[]) arg) : String.valueOf(arg));
        }
        String call = line.append(')').toString();
        System.out.println("native: " + call);
        synchronized (sCalls) {
            sCalls.add(call);
        }
    }

    /** The calls received so far, oldest first, as "name(args)". */
    public static List<String> calls() {
        synchronized (sCalls) {
            return new ArrayList<>(sCalls);
        }
    }

    public static void clear() {
        synchronized (sCalls) {
            sCalls.clear();
        }
    }
}
