/* Stand-in for the AppLovin MAX SDK (not the real library): a loaded ad as reported to listeners. */
package com.applovin.mediation;

public interface MaxAd {
    MaxAdFormat getFormat();

    String getAdUnitId();

    String getNetworkName();

    String getPlacement();

    double getRevenue();

    String getRevenuePrecision();

    String getCreativeId();

    String getAdReviewCreativeId();

    MaxAdWaterfallInfo getWaterfall();
}
