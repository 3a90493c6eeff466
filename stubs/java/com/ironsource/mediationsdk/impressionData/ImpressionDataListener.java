/* Stand-in for the IronSource LevelPlay SDK (not the real library): impression revenue callback. */
package com.ironsource.mediationsdk.impressionData;

public interface ImpressionDataListener {
    void onImpressionSuccess(ImpressionData impressionData);
}
