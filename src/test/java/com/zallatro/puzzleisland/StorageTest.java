/*
 * Checks the string stores and the backup agent before and after game start. Before start,
 * CloudController returns the default, logs two errors, and a backup and restore reach no native
 * code. After start, writes land in the preferences file named by GameServerName and notify
 * BackupManager once.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.backup.BackupManager;
import android.os.ParcelFileDescriptor;
import android.util.Log;
import java.io.File;
import java.util.List;
import nativegame.NativeGame;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.shadows.*;

/** CloudController, the string stores of GameApplication/IEGameActivity/DeviceData and SharedPrefBackupAgent. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
    @Test
    public void storesBacksUpAndRestores() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("def", CloudController.getStringInvoke("level", "def"));
        CloudController.setStringInvoke("level", "3");
        // Two errors are expected from the get and set above while no game is running.
        assertEquals(2, ShadowLog.getLogsForTag("CloudController").stream().filter(l -> l.type == Log.ERROR).count());
        backupAndRestore();
        assertTrue(NativeGame.calls().isEmpty());

        Game.start();
        CloudController.setStringInvoke("level", "3");
        assertEquals("3", app.getSharedPreferences(app.getString(R.string.GameServerName), 0).getString("level", null));
        assertEquals("3", CloudController.getStringInvoke("level", "def"));
        assertEquals(1, shadowOf(new BackupManager(app)).getDataChangedCount());

        // IEGameActivity, DeviceData and GameApplication share one store. A value written through
        // one must be read back through the others, and a missing key gives null.
        IEGameActivity.setStringForKey("user", "u1");
        DeviceData.setStringForKey("coins", "9");
        assertEquals("u1", DeviceData.getStringForKey("user"));
        assertEquals("9", GameApplication.getStringForKey("coins", app));
        assertEquals("9", IEGameActivity.getStringForKey("coins"));
        assertNull(IEGameActivity.getStringForKey("none"));

        NativeGame.clear();
        backupAndRestore();
        assertEquals(List.of("nativeOnBackup()", "nativeOnRestore()"), NativeGame.calls());
    }

    /**
     * Runs the agent's backup with a fresh state file and an empty output, then a restore from an
     * empty input. Only the native hooks it calls are checked, not the data.
     */
    private static void backupAndRestore() throws Exception {
        SharedPrefBackupAgent agent = BackupAgentController.of(new SharedPrefBackupAgent()).create().get();
        ParcelFileDescriptor state = ParcelFileDescriptor.open(File.createTempFile("state", null), ParcelFileDescriptor.MODE_READ_WRITE);
        agent.onBackup(null, BackupDataOutputFactory.newInstance(), state);
        agent.onRestore(BackupDataInputBuilder.newBuilder().build(), 1, state);
    }
}
