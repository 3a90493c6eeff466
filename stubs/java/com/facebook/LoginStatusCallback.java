/* Stand-in for the Facebook Android SDK (not the real library): outcome of a login status lookup. */
package com.facebook;

public interface LoginStatusCallback {
    void onCompleted(AccessToken accessToken);

    void onFailure();

    void onError(Exception exception);
}
