/* Stand-in for SafeDK's ad-click detection (an ad-safety SDK, not in this build): notes started intents. */
package com.safedk.android.analytics.brandsafety;

import android.content.Intent;
import android.util.Log;

public final class BrandSafetyUtils {
    private BrandSafetyUtils() {
    }

    public static void detectAdClick(Intent intent, String sdkPackage) {
        Log.d("SafeDK", "click " + sdkPackage + ": " + intent);
    }
}
