/*
 * Calls SentryLogger.setScope twice after game start and reads the scope back through
 * Sentry.configureScope. It checks the user, each tag, that empty arguments add no tag, and that
 * the error counters are reset.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import io.sentry.Sentry;
import io.sentry.protocol.User;

import java.util.HashMap;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** setScope sets the session tags (empty ones skipped), abi, ids, screen size and user, and restarts the error counters. */
@RunWith(RobolectricTestRunner.class)
public class SentryScopeTest {
    @Test
    public void setScopeTagsUserAndResetsCounters() {
        Game.start();
        // One error is posted first so that sErrCounter has an entry for setScope to clear.
        SentryLogger.postErrorJava("boom 1");
        // ANDROID_ID is written before setScope so that device_id can be compared against a known
        // value.
        Settings.Secure.putString(IEGameActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, "dev-3");
        // Empty arguments must add no tag, so neither cache_url nor screen_type may appear. The
        // last argument, 8 here and 7 in the second call, is expected to give abi arm64-v8a and
        // armeabi-v7a respectively.
        SentryLogger.setScope("u-7", "sess-1", "", "2024-05-01", "Mali-G78", "", 8);
        assertTrue(SentryLogger.sErrCounter.isEmpty());
        Map<String, String> tags = new HashMap<>();
        User[] user = new User[1];
        Sentry.configureScope(s -> { tags.putAll(s.getTags()); user[0] = s.getUser(); });
        assertEquals("u-7", user[0].getId());
        assertEquals("sess-1", tags.get("session_key"));
        assertEquals("2024-05-01", tags.get("deploy_time"));
        assertEquals("Mali-G78", tags.get("gpu"));
        assertEquals("arm64-v8a", tags.get("abi"));
        assertEquals("u-7", tags.get("user_id"));
        assertEquals(AdReferralGetter.getAdvertiserId(), tags.get("advertising_id"));
        assertEquals("dev-3", tags.get("device_id"));
        // screen_resolution must equal the GL view's current width and height joined by x.
        var view = IEGameActivity.__this.mGLView;
        assertEquals(view.getWidth() + "x" + view.getHeight(), tags.get("screen_resolution"));
        assertTrue(tags.toString(), !tags.containsKey("cache_url") && !tags.containsKey("screen_type"));
        SentryLogger.setScope("u-8", "", "", "", "", "", 7);
        Sentry.configureScope(s -> tags.put("abi", s.getTags().get("abi")));
        assertEquals("armeabi-v7a", tags.get("abi"));
    }
}
