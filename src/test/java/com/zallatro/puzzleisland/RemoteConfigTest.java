/*
 * Checks the static remote config getters of IEGameActivity after game start: a bool, a long, a
 * double and a string that the test expects to be active.
 */
package com.zallatro.puzzleisland;

import static com.zallatro.puzzleisland.IEGameActivity.*;
import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Remote config activated at game start: typed values of known keys, defaults for unknown and empty keys. */
@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {
    @Test
    public void answersFromActivatedValues() {
        Game.start();
        assertTrue(hasRemoteConfigKey("max_energy"));
        assertTrue(getRemoteConfigBool("daily_bonus_enabled"));
        assertEquals(120, getRemoteConfigLong("max_energy"));
        assertEquals(0.25, getRemoteConfigDouble("shop_discount"), 0);
        assertEquals("Welcome back!", getRemoteConfigString("welcome_message"));
        // An unknown key and the empty key must both report absent and give each type's default:
        // false, 0, 0.0 and "".
        for (String key : new String[] {"no_such_key", ""}) {
            assertFalse(hasRemoteConfigKey(key) || getRemoteConfigBool(key));
            assertEquals(0, getRemoteConfigLong(key));
            assertEquals(0, getRemoteConfigDouble(key), 0);
            assertEquals("", getRemoteConfigString(key));
        }
    }
}
