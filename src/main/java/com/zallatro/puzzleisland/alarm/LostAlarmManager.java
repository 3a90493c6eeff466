/*
 * Schedules and cancels local reminder alarms for the game and remembers their IDs across
 * restarts. One instance is built through createInstanceWithContext from the game activity, and
 * the static onSchedule and onClearAll entry points forward to it. Each scheduled ID joins a set
 * that is saved to shared preferences as a comma-separated string, so clearAll can cancel every
 * alarm it set even after the process restarts. When an alarm fires, AlarmReceiver builds the
 * notification and posts it through sendCustomNotification.
 */
package com.zallatro.puzzleisland.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.zallatro.puzzleisland.IEGameActivity;
import com.zallatro.puzzleisland.R;

import java.util.HashSet;

public class LostAlarmManager {
    public static final String NOTIFICATION_CHANNEL_ID="PuzzleIsland";
    static final String TAG="NotificationManager";
    static final String mScheduledIdsTag= "ScheduledIds";

    /**
     * From Android 8.0 (API 26) on, the channel is created on every call, which the system accepts
     * for an existing ID; lights and vibration are off. Posting always uses notification ID 1, so
     * each new notification replaces the one already shown.
     */
    public static void sendCustomNotification(Notification notification,Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID,context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
            mChannel.enableLights(false);
            mChannel.enableVibration(false);
            notificationManager.createNotificationChannel(mChannel);
        }
        notificationManager.notify(1, notification);
    }

    IEGameActivity mParent = null;
    SharedPreferences mPref = null;
    HashSet<Integer> mIdSet =null;

    /**
     * Stays null until createInstanceWithContext runs; the static entry points dereference it, so
     * they must not be called before then.
     */
    static LostAlarmManager instance;
    public static LostAlarmManager Instance() {
        return instance;
    }

    /**
     * Builds the instance only once; later calls with another activity keep the first one.
     */
    public static void createInstanceWithContext(IEGameActivity activity) {
        if(instance == null) {
            instance = LostAlarmManager_.getInstance_(activity);
            instance.init(activity);
        }
    }

    void init(IEGameActivity activity) {
        mParent = activity;
        mIdSet = new HashSet<>();

        mPref = mParent.getSharedPreferences("LostAlarmManager", Context.MODE_PRIVATE);
        loadIdSet();

        // Alarms saved by an earlier run are cancelled at start-up, leaving the set empty. Because
        // LostAlarmManager_ overrides clearAll, this step goes through its main-thread path.
        clearAll();
    }

    public static void onSchedule(int id,double secondsFromNow, String message){
        // Converts the delay to an absolute wall-clock time in milliseconds; the cast drops
        // fractions, so 90.5 seconds adds 90500 ms to the current time.
        long timeInterval = System.currentTimeMillis() + (long)(secondsFromNow * 1000);
        instance.schedule(id,message, timeInterval);
    }

    public static void onClearAll(){
        instance.clearAll();
    }

    public void schedule(int id, String msg, long scheduleTime) {
        Log.d(TAG, "notify: " + msg + "\nTime:" + scheduleTime);
        Intent iniAlertIntent = new Intent(mParent, AlarmReceiver.class);
        iniAlertIntent.putExtra("alarm_message", msg);
        iniAlertIntent.putExtra("NotifName", Integer.toString(id));

        // The ID is saved before the alarm is set so clearAll can find it after a restart; a
        // repeated ID collapses into one set entry.
        mIdSet.add(id);
        saveIdSet();

        // The ID is the request code, so scheduling an existing ID again updates that
        // PendingIntent and AlarmManager.set replaces its earlier alarm rather than adding a
        // second one.
        PendingIntent alertIntent = PendingIntent.getBroadcast(mParent,id,iniAlertIntent,PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) mParent.getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, scheduleTime, alertIntent);
    }

    public void clearAll(){
        clearBar();
        for (Integer id : mIdSet)
            clearNotif(id);

        mIdSet.clear();
        saveIdSet();
    }
    public void clearBar() {
        // Removes every notification this app has posted; any exception from cancelAll is ignored.
        NotificationManager notificationManager = (NotificationManager) mParent.getSystemService(mParent.NOTIFICATION_SERVICE);
        try {
            notificationManager.cancelAll();
        } catch (Exception e) {
        }
    }

    void clearNotif(int id) {
        AlarmManager alarmManager = (AlarmManager) mParent.getSystemService(mParent.ALARM_SERVICE);
        Intent intent = new Intent(mParent, AlarmReceiver.class);
        // The intent is rebuilt without extras; PendingIntent matching ignores extras, so the same
        // receiver class and request code find the one made in schedule.
        PendingIntent sender = PendingIntent.getBroadcast(mParent, id, intent, PendingIntent.FLAG_IMMUTABLE);
        if (sender != null) {
            alarmManager.cancel(sender);
            sender.cancel();
        }
    }

    void saveIdSet(){
        StringBuilder sb = new StringBuilder();
        boolean first = true;
        // Joins the IDs in HashSet iteration order, so IDs 3 and 12 give "3,12" or "12,3"; an
        // empty set writes an empty string.
        for (Integer id : mIdSet) {
            if(first!=true)
                sb.append(",");
            else
                first =false;
            sb.append(id.toString());
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(mScheduledIdsTag, sb.toString());
        // commit writes synchronously, so the list is stored before the method returns.
        editor.commit();
    }

    void loadIdSet(){
        mIdSet.clear();
        String str = mPref.getString(mScheduledIdsTag,"");
        // An empty or missing entry leaves the set empty; Integer.valueOf throws
        // NumberFormatException on any piece that is not a plain integer.
        if (str!=null && !str.isEmpty()) {
            String[] arr = str.split(",");
            for(String s : arr){
                mIdSet.add(Integer.valueOf(s));
            }
        }
    }
}
