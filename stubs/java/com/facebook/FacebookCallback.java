/* Stand-in for the Facebook Android SDK (not the real library): outcome of a login flow. */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
