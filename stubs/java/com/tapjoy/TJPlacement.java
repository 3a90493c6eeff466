/* Stand-in for the Tapjoy offerwall SDK (not the real library): an offerwall placement whose content
   loads when connected and online; showing it opens and then dismisses it on the main looper. */
package com.tapjoy;

public class TJPlacement {
    private final String name;
    private final TJPlacementListener listener;
    private boolean contentReady;

    TJPlacement(String name, TJPlacementListener listener) {
        this.name = name;
        this.listener = listener;
    }

    public String getName() {
        return name;
    }

    public boolean isContentReady() {
        return contentReady;
    }

    public void requestContent() {
        Tapjoy.post(() -> {
            if (!Tapjoy.isConnected()) {
                listener.onRequestFailure(this, new TJError(1, "SDK is not connected"));
            } else if (!Tapjoy.isOnline()) {
                listener.onRequestFailure(this, new TJError(2, "No network connection"));
            } else {
                listener.onRequestSuccess(this);
                Tapjoy.post(() -> {
                    contentReady = true;
                    listener.onContentReady(this);
                });
            }
        });
    }

    public void showContent() {
        if (!contentReady) {
            Tapjoy.log("content of " + name + " is not ready");
            return;
        }
        contentReady = false;
        Tapjoy.post(() -> listener.onContentShow(this));
        Tapjoy.post(() -> listener.onContentDismiss(this));
    }
}
