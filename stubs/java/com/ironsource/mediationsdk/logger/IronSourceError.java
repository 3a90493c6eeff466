/* Stand-in for the IronSource LevelPlay SDK (not the real library): an SDK error (described by toString). */
package com.ironsource.mediationsdk.logger;

public interface IronSourceError {
}
