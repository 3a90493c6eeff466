/* Stand-in for the AppLovin MAX SDK (not the real library): settings kept by the SDK object. */
package com.applovin.sdk;

public class AppLovinSdkSettings {
    String userIdentifier;
    boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }
}
