/* Stand-in for the AppLovin MAX SDK (not the real library): revenue callback. */
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
