/* Stand-in for the AppsFlyer Android SDK (not the real library): ad formats; toString gives the lower-case name. */
package com.appsflyer;

import java.util.Locale;

public enum AppsFlyerAdNetworkEventType {
    REWARDED;

    @Override
    public String toString() {
        return name().toLowerCase(Locale.ROOT);
    }
}
