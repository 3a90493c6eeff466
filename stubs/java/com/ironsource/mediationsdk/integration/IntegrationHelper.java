/* Stand-in for the IronSource LevelPlay SDK (not the real library): checks the manifest permissions the
   SDK needs and logs the result (Log tag "IntegrationHelper"). */
package com.ironsource.mediationsdk.integration;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class IntegrationHelper {
    private IntegrationHelper() {
    }

    public static void validateIntegration(Activity activity) {
        List<String> requested = List.of();
        try {
            PackageInfo info = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) requested = Arrays.asList(info.requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            Log.w("IntegrationHelper", "Package not found: " + activity.getPackageName());
        }
        for (String permission : new String[] {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE}) {
            Log.i("IntegrationHelper", permission + (requested.contains(permission) ? " - VERIFIED" : " - MISSING"));
        }
    }
}
