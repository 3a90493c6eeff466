/* Stand-in for the Tapjoy offerwall SDK (not the real library): connect callback (an offline connect reports nothing). */
package com.tapjoy;

public abstract class TJConnectListener {
    public abstract void onConnectSuccess();
}
