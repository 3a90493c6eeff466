/* Stand-in for the IronSource LevelPlay SDK (not the real library): revenue data of one shown ad. */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionData {
    String getAdUnit();

    String getAdNetwork();

    String getAuctionId();

    String getPlacement();

    Double getRevenue();

    String getCountry();

    String getInstanceName();

    String getInstanceId();

    String getPrecision();

    String getAb();

    String getSegmentName();

    Double getLifetimeRevenue();

    String getEncryptedCPM();
}
