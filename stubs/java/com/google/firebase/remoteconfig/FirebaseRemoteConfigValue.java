/* Stand-in for Firebase Remote Config (not the real library): where a looked-up value came from. */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final int mSource;

    FirebaseRemoteConfigValue(int source) {
        mSource = source;
    }

    public int getSource() {
        return mSource;
    }
}
