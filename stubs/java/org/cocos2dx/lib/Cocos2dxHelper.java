/*
 * Stand-in for the Cocos2d-x engine's Java helper (the engine is not in this build): the vibrator and the
 * listeners that Cocos2dxActivity hands activity results to.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import java.util.LinkedHashSet;
import java.util.Set;

public class Cocos2dxHelper {
    public static Vibrator sVibrateService = null;
    private static final Set<PreferenceManager.OnActivityResultListener> sOnActivityResultListeners = new LinkedHashSet<>();

    public static void init(Activity activity) {
        sVibrateService = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public static void addOnActivityResultListener(PreferenceManager.OnActivityResultListener listener) {
        sOnActivityResultListeners.add(listener);
    }

    public static Set<PreferenceManager.OnActivityResultListener> getOnActivityResultListeners() {
        return sOnActivityResultListeners;
    }
}
