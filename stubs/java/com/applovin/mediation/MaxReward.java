/* Stand-in for the AppLovin MAX SDK (not the real library): the reward granted for a watched ad. */
package com.applovin.mediation;

public interface MaxReward {
    String getLabel();

    int getAmount();
}
