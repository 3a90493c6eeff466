/* Stand-in for the AppsFlyer Android SDK (not the real library): one ad revenue record. */
package com.appsflyer;

public class AFAdRevenueData {
    final String monetizationNetwork;
    final MediationNetwork mediationNetwork;
    final String currencyIso4217Code;
    final double revenue;

    public AFAdRevenueData(String monetizationNetwork, MediationNetwork mediationNetwork,
                           String currencyIso4217Code, double revenue) {
        this.monetizationNetwork = monetizationNetwork;
        this.mediationNetwork = mediationNetwork;
        this.currencyIso4217Code = currencyIso4217Code;
        this.revenue = revenue;
    }
}
