/* Stand-in for the Facebook Android SDK (not the real library): error carried by a graph response. */
package com.facebook;

public class FacebookRequestError {
    private final int errorCode;
    private final String errorMessage;

    FacebookRequestError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "FacebookRequestError(" + errorCode + ": " + errorMessage + ")";
    }
}
