/* Stand-in for the IronSource LevelPlay SDK (not the real library): user segment properties. */
package com.ironsource.mediationsdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Only logged here; the real SDK picks ad settings by segment.
 */
public class IronSourceSegment {
    private boolean paying;
    private int level;
    private final Map<String, String> custom = new LinkedHashMap<>();

    public void setIsPaying(boolean paying) {
        this.paying = paying;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setCustom(String key, String value) {
        custom.put(key, value);
    }

    @Override
    public String toString() {
        return "paying=" + paying + ", level=" + level + ", custom=" + custom;
    }
}
