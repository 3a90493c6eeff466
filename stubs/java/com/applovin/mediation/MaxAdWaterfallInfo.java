/* Stand-in for the AppLovin MAX SDK (not the real library): the waterfall an ad was filled from. */
package com.applovin.mediation;

public interface MaxAdWaterfallInfo {
    String getName();

    String getTestName();
}
