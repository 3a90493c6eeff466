/*
 * Static queries about the app, device, locale and connectivity, all resolved through the context
 * returned by IEGameActivity.getContext(). Yes/no answers are returned as int 1 or 0 rather than
 * boolean. Key-value storage is passed on to GameApplication with that same context.
 */
package com.zallatro.puzzleisland;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DeviceData {
    /**
     * Every method that needs a context goes through this, so all of them depend on
     * IEGameActivity.getContext() returning one.
     */
    private static Context AppContext() {
        return IEGameActivity.getContext();
    }

    public static String getVersion() {
        try {
            PackageInfo packageInfo = AppContext().getPackageManager().getPackageInfo(getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            e.printStackTrace();
            return "";
        }
    }

    public static String getPackageName() {
        return AppContext().getPackageName();
    }

    public static String getDeviceId() {
        return Settings.Secure.getString(AppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Returns the decimal separator of the default locale as its UTF-16 code, for example 46 for
     * '.' or 44 for ','.
     */
    public static int getDecimalDelimiterCode() {
        DecimalFormatSymbols sym = new DecimalFormatSymbols();
        char dc = sym.getDecimalSeparator();
        return dc;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static int isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as online.
        return ((activeNetworkInfo != null) && (activeNetworkInfo.isConnectedOrConnecting())) ? 1 : 0;
    }

    public static int getIsWiFi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) AppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Unlike isOnline, this requires a fully connected Wi-Fi network; a connecting one gives
        // 0.
        return ((wifiNetworkInfo != null) &&
                (wifiNetworkInfo.isConnected()))
                ? 1 : 0;
    }

    public static int areNotificationsEnabled() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(AppContext());
        return notificationManagerCompat.areNotificationsEnabled() ? 1 : 0;
    }

    public static int canAskNotifyPermission() {
        // The runtime POST_NOTIFICATIONS permission exists only from Android 13 (API 33), so
        // earlier versions report 0.
        return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) ? 1 : 0;
    }

    public static void requestNotifyPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            final String[] perms = {Manifest.permission.POST_NOTIFICATIONS};
            // Request code 1; the answer arrives through the activity's permission-result
            // callback, and below API 33 nothing is requested.
            ActivityCompat.requestPermissions(IEGameActivity.__this, perms, 1);
        }
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getLocaleCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getExternalStoragePublicDirectoryForDocuments() {
        // The path is returned whether or not the directory exists.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
        return file.getAbsolutePath();
    }

    public static String getStringForKey(String key) {
        return GameApplication.getStringForKey(key, AppContext());
    }

    public static void setStringForKey(String key, String value) {
        GameApplication.setStringForKey(key, value, AppContext());
    }
}
