/* Stand-in for the IronSource LevelPlay SDK (not the real library): a rewarded placement and its reward. */
package com.ironsource.mediationsdk.model;

public interface Placement {
    String getPlacementName();

    String getRewardName();

    int getRewardAmount();
}
