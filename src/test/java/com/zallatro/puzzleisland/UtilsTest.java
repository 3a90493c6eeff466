/*
 * Tests Utils helpers that need no running game.
 */
package com.zallatro.puzzleisland;

import static org.junit.Assert.*;

import java.util.*;
import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Utils' pure helpers: IRandom bounds, set2String, jsonWrap, countOccurrences. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    @Test
    public void iRandomIncludesBothBounds() {
        Set<Integer> seen = new TreeSet<>();
        // 500 draws between -1 and 1 must hit all three values, so both bounds are inclusive.
        // Equal bounds return that bound.
        for (int i = 0; i < 500; ++i) seen.add(Utils.IRandom(-1, 1));
        assertEquals(Set.of(-1, 0, 1), seen);
        assertEquals(7, Utils.IRandom(7, 7));
    }

    @Test
    public void set2StringSeparatesItemsOnly() {
        assertEquals("a;b;c", Utils.set2String(new LinkedHashSet<>(List.of("a", "b", "c")), ';'));
        // An empty set gives "" and null gives null. The separator goes only between items.
        assertEquals("", Utils.set2String(Set.of(), ';'));
        assertNull(Utils.set2String(null, ';'));
    }

    @Test
    public void jsonWrapConvertsForOrgJson() throws Exception {
        assertEquals("[1,2]", Utils.jsonWrap(List.of(1, 2)).toString());
        assertEquals("[3,4]", Utils.jsonWrap(new int[] {3, 4}).toString());
        assertEquals("{\"k\":\"v\"}", Utils.jsonWrap(Map.of("k", "v")).toString());
        // Numbers and JSONObject.NULL pass through unchanged and a Duration becomes its ISO text.
        // An object of an unknown type gives null.
        assertEquals(5L, Utils.jsonWrap(5L));
        assertSame(JSONObject.NULL, Utils.jsonWrap(JSONObject.NULL));
        assertEquals("PT1M", Utils.jsonWrap(java.time.Duration.ofMinutes(1)));
        assertNull(Utils.jsonWrap(new Object() {}));
    }

    @Test
    public void countOccurrencesCountsTheChar() {
        // Adjacent commas each count, so "a,b,,c" has three.
        assertEquals(3, Utils.countOccurrences("a,b,,c", ','));
    }
}
