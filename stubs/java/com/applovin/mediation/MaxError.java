/* Stand-in for the AppLovin MAX SDK (not the real library): a load or display error (described by toString). */
package com.applovin.mediation;

public interface MaxError {
}
