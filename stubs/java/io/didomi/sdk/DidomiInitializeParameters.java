/* Stand-in for the Didomi consent SDK (not the real library): settings handed to Didomi.initialize. */
package io.didomi.sdk;

public class DidomiInitializeParameters {
    final String apiKey;
    final String localConfigurationPath;
    final String remoteConfigurationUrl;
    final String providerId;
    final boolean disableDidomiRemoteConfig;
    final String languageCode;
    final String noticeId;
    final String tvNoticeId;
    final boolean androidTvEnabled;
    final String initialConsentString;
    final String countryCode;
    final boolean isUnderage;

    public DidomiInitializeParameters(String apiKey, String localConfigurationPath, String remoteConfigurationUrl,
            String providerId, boolean disableDidomiRemoteConfig, String languageCode, String noticeId,
            String tvNoticeId, boolean androidTvEnabled, String initialConsentString, String countryCode,
            boolean isUnderage) {
        this.apiKey = apiKey;
        this.localConfigurationPath = localConfigurationPath;
        this.remoteConfigurationUrl = remoteConfigurationUrl;
        this.providerId = providerId;
        this.disableDidomiRemoteConfig = disableDidomiRemoteConfig;
        this.languageCode = languageCode;
        this.noticeId = noticeId;
        this.tvNoticeId = tvNoticeId;
        this.androidTvEnabled = androidTvEnabled;
        this.initialConsentString = initialConsentString;
        this.countryCode = countryCode;
        this.isUnderage = isUnderage;
    }
}
