/* Stand-in for the AppsFlyer Android SDK (not the real library): receives direct deep links. */
package com.appsflyer.deeplink;

public interface DeepLinkListener {
    void onDeepLinking(DeepLinkResult deepLinkResult);
}
