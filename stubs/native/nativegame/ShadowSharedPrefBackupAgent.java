/* Native-game stand-in: the natives of SharedPrefBackupAgent (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.SharedPrefBackupAgent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextWrapper;

/**
 * Backup and restore calls are only recorded here.
 */
@Implements(SharedPrefBackupAgent.class)
public class ShadowSharedPrefBackupAgent extends ShadowContextWrapper {
    @Implementation
    protected static void nativeOnBackup() { NativeGame.record("nativeOnBackup"); }

    @Implementation
    protected static void nativeOnRestore() { NativeGame.record("nativeOnRestore"); }
}
