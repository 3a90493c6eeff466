/*
 * Turns a fired alarm broadcast into a status-bar notification and a short toast. The broadcast's
 * extras, set by LostAlarmManager.schedule, carry the message text and the alarm ID as a string.
 * The ID is passed on to the launch activity through the notification's tap intent. Posting goes
 * through LostAlarmManager.sendCustomNotification so the channel exists before the notification is
 * shown.
 */
package com.zallatro.puzzleisland.alarm;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.zallatro.puzzleisland.R;

public class AlarmReceiver extends BroadcastReceiver {
    static final String TAG ="lost.AlarmReceiver" ;

    /**
     * Looks the launch activity up by name at run time; on ClassNotFoundException it prints the
     * trace and returns null. Subclasses can override it to open another activity.
     */
    protected Class<?> launchActivityClass() {
        Class launchClass=null;
        try {
            launchClass = Class.forName("com.zallatro.puzzleisland.LaunchActivity");
        }
        catch(ClassNotFoundException ex){
            ex.printStackTrace();
        }
        return launchClass;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            // Both values stay empty strings when the broadcast has no extras; if extras exist but
            // lack a key, getString yields null instead.
            String message = "";
            String notifName = "";

            if (bundle != null) {
                notifName=bundle.getString("NotifName");
            }
            if (bundle != null) {
                message=bundle.getString("alarm_message");
            }
            Intent launchIntent = new Intent(context, launchActivityClass());
            launchIntent.setAction("local_notification");
            launchIntent.putExtra("NotifName", notifName);
            // Request code 0 with FLAG_UPDATE_CURRENT makes every alarm reuse one PendingIntent,
            // so each new notification rewrites the NotifName extra that earlier ones would
            // deliver.
            PendingIntent pi = PendingIntent.getActivity(context, 0, launchIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            String title= context.getResources().getString(R.string.app_name);
            Notification notification = new NotificationCompat.Builder(context, LostAlarmManager.NOTIFICATION_CHANNEL_ID)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(pi)
                    .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                    .setContentText(message)
                    .setContentTitle(title)
                    .build();

            LostAlarmManager.sendCustomNotification(notification,context );
            Toast.makeText(context, title+ "\n" + message, Toast.LENGTH_SHORT).show();
            Log.d(TAG, notifName+"\n" +message + "\n" + launchIntent.getExtras());
            if (launchIntent.getExtras() != null) {
                Log.d(TAG, launchIntent.getExtras().toString());
            }

        } catch (Exception e) {
            // Any exception while building or posting is printed and swallowed rather than
            // rethrown.
            e.printStackTrace();
        }
    }
}
