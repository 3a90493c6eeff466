/* Stand-in for the Facebook Android SDK (not the real library): the signed-in user's profile, kept in
   memory and cached in the app's SharedPreferences; changes are told to every ProfileTracker. */
package com.facebook;

import android.content.SharedPreferences;

import java.util.Objects;

public final class Profile {
    private static final String KEY_ID = "profile_id";
    private static final String KEY_NAME = "profile_name";

    private static Profile current;

    private final String id;
    private final String name;

    /** Stand-in plumbing: built by the login flow from the login activity's result. */
    public Profile(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public static synchronized Profile getCurrentProfile() {
        return current;
    }

    static synchronized void forgetCurrent() {
        current = null;
    }

    /** Stand-in plumbing: sets (or clears, with null) the current profile, caches it and tells the trackers. */
    public static void setCurrentProfile(Profile profile) {
        Profile old;
        synchronized (Profile.class) {
            old = current;
            current = profile;
        }
        SharedPreferences prefs = FacebookSdk.prefs();
        if (prefs != null) {
            if (profile == null) {
                prefs.edit().remove(KEY_ID).remove(KEY_NAME).apply();
            } else {
                prefs.edit().putString(KEY_ID, profile.id).putString(KEY_NAME, profile.name).apply();
            }
        }
        boolean same = old == null ? profile == null
                : profile != null && Objects.equals(old.id, profile.id) && Objects.equals(old.name, profile.name);
        if (!same) {
            ProfileTracker.notifyChange(old, profile);
        }
    }

    /** Stand-in plumbing: the cached profile, or null. */
    public static Profile loadCachedProfile() {
        SharedPreferences prefs = FacebookSdk.prefs();
        if (prefs == null || prefs.getString(KEY_ID, null) == null) {
            return null;
        }
        return new Profile(prefs.getString(KEY_ID, null), prefs.getString(KEY_NAME, null));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
