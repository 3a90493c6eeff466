/*
 * Receives Firebase Cloud Messaging tokens and messages and hands them to native code through
 * GCMIntentService. Messages that arrive before the game is initialized wait in a static list
 * until the renderer calls sendPushNotifications.
 */
package com.zallatro.puzzleisland;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class IEFirebaseMessagingService extends FirebaseMessagingService {

    private static final List<String> sPendingPushes = new ArrayList<>();

    public static void refreshToken(Context context) {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (task.isSuccessful() && task.getResult() != null) {
                GCMIntentService.onPostNewPushId(task.getResult());
            }
        });
    }

    /**
     * Called once the surface exists (sInitOk is already true), so the waiting messages can reach
     * native code.
     */
    public static void sendPushNotifications(Context context) {
        List<String> pending;
        synchronized (sPendingPushes) {
            pending = new ArrayList<>(sPendingPushes);
            sPendingPushes.clear();
        }
        for (String json : pending) {
            GCMIntentService.onPushNotification(json, false);
        }
    }

    @Override
    public void onNewToken(String token) {
        GCMIntentService.onPostNewPushId(token);
    }

    /**
     * A message received while the app runs was not opened from a notification, hence false.
     */
    @Override
    public void onMessageReceived(RemoteMessage message) {
        final String json = new JSONObject(message.getData()).toString();
        Utils.log("onMessageReceived \n" + json);

        synchronized (sPendingPushes) {
            if (!IEGameActivity.sInitOk) {
                sPendingPushes.add(json);
                return;
            }
        }
        GCMIntentService.onPushNotification(json, false);
    }
}
