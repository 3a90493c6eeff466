/*
 * Runs the local notification path in one test. It plants a leftover alarm, schedules through
 * LostAlarmManager, fires AlarmReceiver by hand, taps the notification through LaunchActivity into
 * the game, and clears everything. The LostAlarmManager preferences hold ScheduledIds as a
 * comma-separated list, which the test reads to see what the manager believes is scheduled.
 */
package com.zallatro.puzzleisland;

import static android.app.PendingIntent.FLAG_IMMUTABLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import com.zallatro.puzzleisland.alarm.*;
import java.util.*;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

/** LostAlarmManager schedule/clear and the AlarmReceiver notification whose tap reaches the game. */
@RunWith(RobolectricTestRunner.class)
public class LocalNotificationsTest {
    @Test
    public void scheduleFireTapAndClear() {
        Application app = RuntimeEnvironment.getApplication();
        AlarmManager am = app.getSystemService(AlarmManager.class);
        ShadowAlarmManager alarms = shadowOf(am);
        // An alarm with request code 5 and its id in ScheduledIds are planted before start. The
        // empty alarm list right after Game.start shows that start cancels alarms recorded there.
        am.set(AlarmManager.RTC_WAKEUP, 1L << 40, PendingIntent.getBroadcast(app, 5, new Intent(app, AlarmReceiver.class), FLAG_IMMUTABLE));
        app.getSharedPreferences("LostAlarmManager", 0).edit().putString("ScheduledIds", "5").commit();
        ActivityController<IEGameActivity> game = Game.start();
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Scheduling id 7 a second time replaces the first entry. Only two alarms remain, and 7
        // keeps the later text.
        LostAlarmManager.onSchedule(7, 60, "old");
        LostAlarmManager.onSchedule(7, 120.5, "Come back");
        LostAlarmManager.onSchedule(8, 30, "x");
        Game.idle(10);
        List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
        assertEquals(2, set.size());
        // The shadow's list order isn't relied on, so the alarm for 7 is picked out by the request
        // code of its PendingIntent.
        boolean first7 = shadowOf(set.get(0).operation).getRequestCode() == 7;
        ShadowAlarmManager.ScheduledAlarm a7 = set.get(first7 ? 0 : 1), a8 = set.get(first7 ? 1 : 0);
        // Delays are seconds and may be fractional. 120.5 s and 30 s give trigger times 120500 -
        // 30000 = 90500 ms apart, which checks the conversion without depending on the clock.
        assertEquals(120500 - 30000, a7.triggerAtTime - a8.triggerAtTime);
        assertEquals(new HashSet<>(List.of("7", "8")), new HashSet<>(Arrays.asList(
                app.getSharedPreferences("LostAlarmManager", 0).getString("ScheduledIds", "").split(","))));

        // Calling the receiver directly with the intent saved in alarm 7's PendingIntent takes the
        // place of the alarm going off.
        new AlarmReceiver().onReceive(app, shadowOf(a7.operation).getSavedIntent());
        ShadowNotificationManager bar = shadowOf(app.getSystemService(NotificationManager.class));
        Notification n = bar.getAllNotifications().get(0);
        assertEquals(app.getString(R.string.app_name), n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Come back", n.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(R.drawable.ic_stat_onesignal_default, n.getSmallIcon().getResId());

        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(LaunchActivity.class.getName(), tap.getComponent().getClassName());
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class, tap).setup().get();
        // The intent that LaunchActivity would start is delivered to the running game as a new
        // intent. The game must then report id 7 to native code.
        game.newIntent(shadowOf(launcher).getNextStartedActivity());
        Game.idle(100);
        assertTrue(NativeGame.calls().contains("nativePostNotification(7)"));

        // Clearing must remove the pending alarms and the posted notification, and leave
        // ScheduledIds as an empty string rather than removed.
        LostAlarmManager.onClearAll();
        Game.idle(10);
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertEquals(0, bar.size());
        assertEquals("", app.getSharedPreferences("LostAlarmManager", 0).getString("ScheduledIds", null));
    }
}
