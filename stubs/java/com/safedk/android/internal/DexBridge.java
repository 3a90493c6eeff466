/* Stand-in for SafeDK's start-up hook (an ad-safety SDK, not in this build): notes the application start. */
package com.safedk.android.internal;

import android.content.Context;
import android.util.Log;

public final class DexBridge {
    private DexBridge() {
    }

    public static void appClassOnCreateBefore(Context context) {
        Log.d("SafeDK", "application start: " + context.getPackageName());
    }
}
