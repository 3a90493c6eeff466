/* Stand-in for the Xsolla Payments SDK (not the real library): the pay station access token. */
package com.xsolla.android.payments.data;

public final class AccessToken {
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    // Read by the stand-in's intent builder in another package.
    public String getValue() {
        return token;
    }
}
