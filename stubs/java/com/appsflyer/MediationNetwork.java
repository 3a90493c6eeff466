/* Stand-in for the AppsFlyer Android SDK (not the real library): mediation platforms of ad revenue. */
package com.appsflyer;

public enum MediationNetwork {
    CUSTOM_MEDIATION,
    APPLOVIN_MAX,
    IRONSOURCE
}
