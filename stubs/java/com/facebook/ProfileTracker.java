/* Stand-in for the Facebook Android SDK (not the real library): told, on the main looper, of every
   change of the current Profile while tracking (from construction until stopTracking). */
package com.facebook;

import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {
    private static final List<ProfileTracker> TRACKERS = new ArrayList<>();

    private boolean tracking;

    public ProfileTracker() {
        synchronized (TRACKERS) {
            tracking = true;
            TRACKERS.add(this);
        }
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void stopTracking() {
        synchronized (TRACKERS) {
            tracking = false;
            TRACKERS.remove(this);
        }
    }

    static void notifyChange(Profile oldProfile, Profile currentProfile) {
        List<ProfileTracker> trackers;
        synchronized (TRACKERS) {
            trackers = new ArrayList<>(TRACKERS);
        }
        for (ProfileTracker tracker : trackers) {
            FacebookSdk.runOnMain(() -> {
                boolean still;
                synchronized (TRACKERS) {
                    still = tracker.tracking;
                }
                if (still) {
                    tracker.onCurrentProfileChanged(oldProfile, currentProfile);
                }
            });
        }
    }
}
