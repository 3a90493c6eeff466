/* Stand-in for Firebase Remote Config (not the real library): fetchAndActivate() activates the values of
   /remote_config.properties (the stand-in for the console) on the main looper; getters read the active values. */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    /**
     * Here REMOTE is 1. In Firebase, 1 is VALUE_SOURCE_DEFAULT and REMOTE is 2.
     */
    public static final int VALUE_SOURCE_REMOTE = 1;

    private static final String TAG = "FirebaseRemoteConfig";
    private static final String SOURCE = "/remote_config.properties";

    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mActive = new HashMap<>();
    private FirebaseRemoteConfigSettings mSettings = new FirebaseRemoteConfigSettings.Builder().build();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseRemoteConfig();
        }
        return sInstance;
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings are stored but never read, so fetches ignore the minimum fetch interval
        // Firebase applies.
        mSettings = settings;
        return Tasks.forResult(null);
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(() -> {
            Properties fetched = new Properties();
            try (InputStream in = FirebaseRemoteConfig.class.getResourceAsStream(SOURCE)) {
                if (in == null) {
                    throw new IOException(SOURCE + " not found");
                }
                fetched.load(in);
            } catch (IOException e) {
                source.setException(e);
                return;
            }
            Map<String, String> values = new HashMap<>();
            for (String key : fetched.stringPropertyNames()) {
                values.put(key, fetched.getProperty(key));
            }
            boolean changed;
            synchronized (this) {
                changed = !values.equals(mActive);
                mActive.clear();
                mActive.putAll(values);
            }
            Log.i(TAG, "activated " + values.size() + " values, changed " + changed);
            source.setResult(changed);
        });
        return source.getTask();
    }

    public synchronized FirebaseRemoteConfigValue getValue(String key) {
        int source = mActive.containsKey(key) ? VALUE_SOURCE_REMOTE : VALUE_SOURCE_STATIC;
        return new FirebaseRemoteConfigValue(source);
    }

    public synchronized boolean getBoolean(String key) {
        String value = mActive.get(key);
        // Only "true" or "1" count as true here. Firebase also accepts t, yes, y and on.
        return value != null && (value.trim().equalsIgnoreCase("true") || value.trim().equals("1"));
    }

    public synchronized long getLong(String key) {
        try {
            return Long.parseLong(mActive.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public synchronized double getDouble(String key) {
        try {
            return Double.parseDouble(mActive.getOrDefault(key, "0").trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public synchronized String getString(String key) {
        return mActive.getOrDefault(key, "");
    }
}
