/* Stand-in for the AppsFlyer Android SDK (not the real library): result of a start request. */
package com.appsflyer.attribution;

public interface AppsFlyerRequestListener {
    void onSuccess();

    void onError(int code, String message);
}
