/* Stand-in for the AppLovin MAX SDK (not the real library): configuration known after initialization. */
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdkConfiguration {
    private final Context context;

    AppLovinSdkConfiguration(Context context) {
        this.context = context;
    }

    public String getCountryCode() {
        return context.getResources().getConfiguration().getLocales().get(0).getCountry();
    }
}
