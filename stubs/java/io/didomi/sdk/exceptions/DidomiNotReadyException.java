/* Stand-in for the Didomi consent SDK (not the real library): thrown by calls made before the SDK is ready. */
package io.didomi.sdk.exceptions;

public class DidomiNotReadyException extends Exception {
    public DidomiNotReadyException(String message) {
        super(message);
    }
}
