/* Stand-in for the Tapjoy offerwall SDK (not the real library): marker for setUserID callers (the app overrides no callback). */
package com.tapjoy;

public interface TJSetUserIDListener {
}
