/*
 * Reads and writes string values in a private preferences file named by the GameServerName
 * resource, and after each write asks the Android backup service to back the data up. The single
 * instance must be created with createInstanceWithContext before use; when it is missing, the
 * static Invoke wrappers log an error and either return the default or skip the write.
 */
package com.zallatro.puzzleisland;

import android.app.Activity;
import android.app.backup.BackupManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class CloudController {
    private static CloudController sInstance;
    private static final String TAG = "CloudController";

    private Context mContext = null;

    /**
     * Can be called again: the same instance is reused and its context replaced.
     */
    public static void createInstanceWithContext(Activity context) {
        if (sInstance == null)
            sInstance = new CloudController();
        sInstance.init(context);
    }

    public static CloudController getInstance() {
        return sInstance;
    }

    private void init(Activity context) {
        // Keeps the application context, so the singleton does not hold the Activity.
        mContext = context.getApplicationContext();
    }

    public String getString(String key, String defaultValue) {
        String prefsName = mContext.getString(R.string.GameServerName);
        SharedPreferences prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public void setString(String key, String value) {
        String prefsName = mContext.getString(R.string.GameServerName);
        SharedPreferences prefs = mContext.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key, value);
        // commit writes synchronously, so the value is on disk when dataChanged is signalled.
        edit.commit();
        BackupManager backupManager = new BackupManager(mContext);
        // dataChanged only schedules a backup pass; it does not copy the data itself.
        backupManager.dataChanged();
    }

    public static String getStringInvoke(String key, String defaultValue) {
        CloudController instance = CloudController.getInstance();
        if (instance != null) {
            return instance.getString(key, defaultValue);
        }
        Utils.logR(Log.ERROR, TAG, "getStringInvoke: CloudController::getInstance() == null");
        return defaultValue;
    }

    public static void setStringInvoke(String key, String value) {
        CloudController instance = CloudController.getInstance();
        if (instance != null) {
            instance.setString(key, value);
        }
        else {
            Utils.logR(Log.ERROR, TAG, "setStringInvoke: CloudController::getInstance() == null");
        }
    }
}
