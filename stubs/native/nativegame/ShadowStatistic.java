/* Native-game stand-in: the natives of Statistic (see NativeGame). */
package nativegame;

import com.zallatro.puzzleisland.Statistic;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The posted JSON is only recorded.
 */
@Implements(Statistic.class)
public class ShadowStatistic {
    @Implementation
    protected static void nativePostNotification(String jsonString) { NativeGame.record("nativePostNotification", jsonString); }
}
