/* Stand-in for the Tapjoy offerwall SDK (not the real library): tri-state privacy answer. */
package com.tapjoy;

public enum TJStatus {
    TRUE, FALSE, UNKNOWN
}
