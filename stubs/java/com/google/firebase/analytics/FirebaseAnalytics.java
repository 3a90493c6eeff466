/* Stand-in for Firebase Analytics (not the real library): keeps events, user id, collection flag and
   consent in memory, a per-install app instance id in SharedPreferences; logs each action (tag FirebaseAnalytics). */
package com.google.firebase.analytics;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final String PREFS = "com.google.firebase.analytics";
    private static final String KEY_INSTANCE_ID = "app_instance_id";

    public enum ConsentType { AD_STORAGE, ANALYTICS_STORAGE, AD_USER_DATA, AD_PERSONALIZATION }

    public enum ConsentStatus { GRANTED, DENIED }

    private static FirebaseAnalytics sInstance;

    private Context mContext;
    private boolean mCollectionEnabled = true;
    private String mUserId;
    private final List<String> mEvents = new ArrayList<>();
    private final Map<ConsentType, ConsentStatus> mConsent = new EnumMap<>(ConsentType.class);

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        // Each call here builds a new default FirebaseApp. FirebaseCrashlytics and
        // FirebaseMessaging throw until some call has done so. In Firebase, getInstance leaves the
        // app alone.
        sInstance.mContext = FirebaseApp.initializeApp(context).getApplicationContext();
        return sInstance;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (!mCollectionEnabled) {
            Log.i(TAG, "event " + name + " dropped (collection disabled)");
            return;
        }
        String line = name + " " + params;
        mEvents.add(line);
        Log.i(TAG, "event " + line);
    }

    public synchronized void setUserId(String id) {
        mUserId = id;
        Log.i(TAG, "userId " + mUserId);
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "collection enabled " + enabled);
    }

    public synchronized void setConsent(Map<ConsentType, ConsentStatus> consentSettings) {
        mConsent.putAll(consentSettings);
        Log.i(TAG, "consent " + mConsent);
    }

    public Task<String> getAppInstanceId() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        synchronized (FirebaseAnalytics.class) {
            String id = prefs.getString(KEY_INSTANCE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_INSTANCE_ID, id).commit();
            }
            return Tasks.forResult(id);
        }
    }
}
