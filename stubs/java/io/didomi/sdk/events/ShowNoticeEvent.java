/* Stand-in for the Didomi consent SDK (not the real library): event delivered to EventListener. */
package io.didomi.sdk.events;

public class ShowNoticeEvent {
}
