/* Stand-in for the AppsFlyer Android SDK (not the real library): the user's consent choice. */
package com.appsflyer;

public class AppsFlyerConsent {
    final boolean gdpr;
    final boolean dataUsage;
    final boolean adsPersonalization;

    private AppsFlyerConsent(boolean gdpr, boolean dataUsage, boolean adsPersonalization) {
        this.gdpr = gdpr;
        this.dataUsage = dataUsage;
        this.adsPersonalization = adsPersonalization;
    }

    public static AppsFlyerConsent forGDPRUser(boolean hasConsentForDataUsage, boolean hasConsentForAdsPersonalization) {
        return new AppsFlyerConsent(true, hasConsentForDataUsage, hasConsentForAdsPersonalization);
    }

    /**
     * Both consents are set to true here, while AppsFlyer's own method leaves them null.
     */
    public static AppsFlyerConsent forNonGDPRUser() {
        return new AppsFlyerConsent(false, true, true);
    }
}
