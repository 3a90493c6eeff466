/* Stand-in for the AppLovin MAX SDK (not the real library): rewarded ad callbacks. */
package com.applovin.mediation;

public interface MaxRewardedAdListener {
    void onAdLoaded(MaxAd ad);

    void onAdLoadFailed(String adUnitId, MaxError error);

    void onAdDisplayed(MaxAd ad);

    void onAdHidden(MaxAd ad);

    void onAdClicked(MaxAd ad);

    void onAdDisplayFailed(MaxAd ad, MaxError error);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
