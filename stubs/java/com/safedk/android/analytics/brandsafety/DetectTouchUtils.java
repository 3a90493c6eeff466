/* Stand-in for SafeDK's touch detection (an ad-safety SDK, not in this build): notes touches. */
package com.safedk.android.analytics.brandsafety;

import android.util.Log;
import android.view.MotionEvent;

public final class DetectTouchUtils {
    private DetectTouchUtils() {
    }

    public static void activityOnTouch(String sdkPackage, MotionEvent event) {
        Log.v("SafeDK", "touch " + sdkPackage + ": " + MotionEvent.actionToString(event.getActionMasked()));
    }
}
