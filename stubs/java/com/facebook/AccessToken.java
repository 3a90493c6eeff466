/* Stand-in for the Facebook Android SDK (not the real library): the signed-in user's token, kept in
   memory and cached in the app's SharedPreferences. */
package com.facebook;

import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    static final long LIFETIME_MILLIS = 60L * 24 * 60 * 60 * 1000;
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "token_user_id";
    private static final String KEY_PERMISSIONS = "token_permissions";
    private static final String KEY_EXPIRES = "token_expires";

    private static AccessToken current;

    final String token;
    final String userId;
    final Set<String> permissions;
    final long expires;

    /** Stand-in plumbing: built by the login flow from the login activity's result. */
    public AccessToken(String token, String userId, Collection<String> permissions, long expiresAtMillis) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
        this.expires = expiresAtMillis;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return current;
    }

    static synchronized void forgetCurrent() {
        current = null;
    }

    /** Stand-in plumbing: sets (or clears, with null) the current token and its cached copy. */
    public static void setCurrentAccessToken(AccessToken token) {
        synchronized (AccessToken.class) {
            current = token;
        }
        SharedPreferences prefs = FacebookSdk.prefs();
        if (prefs == null) {
            return;
        }
        if (token == null) {
            prefs.edit().remove(KEY_TOKEN).remove(KEY_USER_ID).remove(KEY_PERMISSIONS).remove(KEY_EXPIRES).apply();
        } else {
            prefs.edit()
                    .putString(KEY_TOKEN, token.token)
                    .putString(KEY_USER_ID, token.userId)
                    .putString(KEY_PERMISSIONS, String.join(",", token.permissions))
                    .putLong(KEY_EXPIRES, token.expires)
                    .apply();
        }
    }

    /** Stand-in plumbing: the cached token if there is one that has not expired, else null. */
    public static AccessToken loadCachedAccessToken() {
        SharedPreferences prefs = FacebookSdk.prefs();
        if (prefs == null || prefs.getString(KEY_TOKEN, null) == null) {
            return null;
        }
        String joined = prefs.getString(KEY_PERMISSIONS, "");
        AccessToken token = new AccessToken(prefs.getString(KEY_TOKEN, null), prefs.getString(KEY_USER_ID, null),
                joined.isEmpty() ? Collections.emptySet() : Arrays.asList(joined.split(",")),
                prefs.getLong(KEY_EXPIRES, 0));
        return token.isExpired() ? null : token;
    }

    public static boolean isCurrentAccessTokenActive() {
        AccessToken token = getCurrentAccessToken();
        return token != null && !token.isExpired();
    }

    public static void refreshCurrentAccessTokenAsync(AccessTokenRefreshCallback callback) {
        AccessToken token = getCurrentAccessToken();
        FacebookException failure = null;
        AccessToken refreshed = null;
        if (token == null) {
            failure = new FacebookException("No current access token to refresh");
        } else if (!FacebookSdk.isOnline()) {
            failure = new FacebookException("No internet connection");
        } else {
            // The refresh happens locally by moving the expiry 60 days past now, where the
            // Facebook SDK asks its server for a new token.
            refreshed = new AccessToken(token.token, token.userId, token.permissions,
                    System.currentTimeMillis() + LIFETIME_MILLIS);
            setCurrentAccessToken(refreshed);
        }
        FacebookException error = failure;
        AccessToken result = refreshed;
        FacebookSdk.runOnMain(() -> {
            if (callback == null) {
                return;
            }
            if (error != null) {
                callback.OnTokenRefreshFailed(error);
            } else {
                callback.OnTokenRefreshed(result);
            }
        });
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expires;
    }

    public interface AccessTokenRefreshCallback {
        void OnTokenRefreshed(AccessToken accessToken);

        void OnTokenRefreshFailed(FacebookException exception);
    }
}
