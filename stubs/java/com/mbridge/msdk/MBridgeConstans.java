/* Stand-in for the Mintegral SDK (not the real library): the package name the SDK reports, overridable by the app. */
package com.mbridge.msdk;

public final class MBridgeConstans {
    public static String DEVELOPER_CUSTOM_PACKAGE = null;

    private MBridgeConstans() {
    }
}
