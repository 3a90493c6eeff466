/* Stand-in for the Didomi consent SDK (not the real library): the privacy regulation that applies to the user. */
package io.didomi.sdk.models;

public final class Regulation {
    private final String value;

    public Regulation(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
