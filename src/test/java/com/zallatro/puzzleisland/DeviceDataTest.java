/*
 * Checks DeviceData's answers about app, device, locale and network against values set up before
 * the game starts, then the notification permission round trip. Locale, model and ANDROID_ID are
 * set first because the answers are read from the environment at the time of each call or at
 * start. Network and notification state are changed between calls to check that each answer
 * follows them.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.pm.PackageManager;
import android.net.*;
import android.os.Build;
import android.provider.Settings;
import java.util.*;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** DeviceData's answers about app, device, locale and network, and the notification permission round trip. */
@RunWith(RobolectricTestRunner.class)
public class DeviceDataTest {
    @Test
    public void answersAndPermission() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before start so the locale-dependent answers below see German as spoken in Austria.
        Locale.setDefault(new Locale("de", "AT"));
        ShadowBuild.setModel("Pixel 9");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        IEGameActivity game = Game.start().get();

        assertEquals("0445.0", DeviceData.getVersion());
        assertEquals("com.zallatro.puzzleisland", DeviceData.getPackageName());
        assertEquals("a1b2", DeviceData.getDeviceId());
        // For the de_AT locale the decimal separator is a comma.
        assertEquals(',', DeviceData.getDecimalDelimiterCode());
        assertEquals(Build.VERSION.RELEASE, DeviceData.getOsVersion());
        assertEquals("Pixel 9", DeviceData.getDeviceModel());
        assertEquals(List.of("de", "AT"), List.of(DeviceData.getLanguage(), DeviceData.getLocaleCountry()));
        assertTrue(DeviceData.getExternalStoragePublicDirectoryForDocuments().endsWith("/Documents"));
        ShadowConnectivityManager net = shadowOf(app.getSystemService(ConnectivityManager.class));
        // Robolectric's default active network is a connected mobile one, so online is 1 and Wi-Fi
        // is 0.
        assertEquals(List.of(1, 0), List.of(DeviceData.isOnline(), DeviceData.getIsWiFi()));
        // A connected Wi-Fi network makes both answers 1.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
        assertEquals(List.of(1, 1), List.of(DeviceData.isOnline(), DeviceData.getIsWiFi()));
        net.setActiveNetworkInfo(null);
        // With no active network both answers are 0.
        assertEquals(List.of(0, 0), List.of(DeviceData.isOnline(), DeviceData.getIsWiFi()));
        assertEquals(1, DeviceData.areNotificationsEnabled());
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        // Disabling notifications in the shadow manager turns the answer from 1 to 0.
        assertEquals(0, DeviceData.areNotificationsEnabled());

        // The game may ask for notification permission, which requestNotifyPermission then does
        // through the game activity.
        assertEquals(1, DeviceData.canAskNotifyPermission());
        DeviceData.requestNotifyPermission();
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS}, asked.requestedPermissions);
        // A grant and then a denial for the same request are both forwarded, each as the boolean
        // result.
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(NativeGame.calls().containsAll(List.of("nativeNotifyPermissionResult(true)", "nativeNotifyPermissionResult(false)")));
    }
}
