/* Native-game stand-in: the natives of GCMIntentService (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.GCMIntentService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Push ids and push notifications are only recorded here.
 */
@Implements(GCMIntentService.class)
public class ShadowGCMIntentService {
    @Implementation
    protected static void nativePostNewPushId(String pId) { NativeGame.record("nativePostNewPushId", pId); }

    @Implementation
    protected static void nativePushNotification(String pData, boolean isModule) { NativeGame.record("nativePushNotification", pData, isModule); }
}
