/* Stand-in for the IronSource LevelPlay SDK (not the real library): facts about a loaded ad. */
package com.ironsource.mediationsdk.adunit.adapter.utility;

public interface AdInfo {
    String getAdNetwork();

    String getAuctionId();

    Double getRevenue();
}
