/* Stand-in for the AppLovin MAX SDK (not the real library): ad formats. */
package com.applovin.mediation;

public final class MaxAdFormat {
    public static final MaxAdFormat REWARDED = new MaxAdFormat("REWARDED");

    private final String label;

    private MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
