/* Stand-in for the Didomi consent SDK (not the real library): callback run by onReady / onError. */
package io.didomi.sdk;

@FunctionalInterface
public interface DidomiCallable {
    void call() throws Exception;
}
