/* Stand-in for the Facebook Android SDK (not the real library): the SDK's error type. */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
