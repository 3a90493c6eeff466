/*
 * Backs up and restores one SharedPreferences file through Android's backup framework, and calls
 * into native code after each backup and restore. onCreate registers the helper that handles the
 * preferences. onBackup and onRestore let the superclass run that helper first and then call the
 * native hook, but only when IEGameActivity reports its library as loaded.
 */
package com.zallatro.puzzleisland;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class SharedPrefBackupAgent extends BackupAgentHelper {
    // Key under which the SharedPreferences helper is registered.
    static final String PREFS_BACKUP_KEY = "prefs";

    // Allocate a helper and add it to the backup agent
    @Override
    public void onCreate() {
        super.onCreate();
        // The helper works on the SharedPreferences file whose name is this resource's value.
        String prefsName = getString(R.string.GameServerName);

        Log.d("SharedPrefBackupAgent", "onCreate " + prefsName);

        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, prefsName);
        // The key tags this helper's entities in the backup data set, so changing it would stop
        // earlier backups from being routed back to this helper on restore.
        addHelper(PREFS_BACKUP_KEY, helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        // The registered helper writes the preferences before the native hook runs.
        super.onBackup(oldState, data, newState);
        Log.d("SharedPrefBackupAgent", "onBackup");
        // A native method called before its library loads throws UnsatisfiedLinkError, so the flag
        // check skips the hook in that case.
        if(IEGameActivity.sLibLoadOk)
            nativeOnBackup();
    }
    private static native void nativeOnBackup();

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        // The preferences are already restored by the helper when the native hook runs, so native
        // code sees the restored values.
        super.onRestore(data, appVersionCode, newState);
        Log.d("SharedPrefBackupAgent", "onRestore");
        if(IEGameActivity.sLibLoadOk)
            nativeOnRestore();
    }
    private static native void nativeOnRestore();
}
