/* Stand-in for the Tapjoy offerwall SDK (not the real library): an action request from offerwall content. */
package com.tapjoy;

public interface TJActionRequest {
}
