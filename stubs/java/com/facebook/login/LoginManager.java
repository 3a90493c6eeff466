/* Stand-in for the Facebook Android SDK (not the real library): starts the stand-in login activity,
   turns its result into the current AccessToken/Profile and the registered callback, logs out. */
package com.facebook.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

public class LoginManager {
    private static LoginManager instance;

    private final Map<CallbackManager, FacebookCallback<LoginResult>> callbacks = new WeakHashMap<>();

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbacks.put(callbackManager, callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        FacebookSdk.sdkInitialize(activity);
        Intent intent = new Intent(activity, FacebookActivity.class);
        intent.putStringArrayListExtra(FacebookActivity.EXTRA_PERMISSIONS,
                new ArrayList<>(permissions != null ? permissions : new ArrayList<>()));
        activity.startActivityForResult(intent, FacebookActivity.REQUEST_CODE);
    }

    public void retrieveLoginStatus(Context context, LoginStatusCallback callback) {
        FacebookSdk.sdkInitialize(context);
        boolean online = FacebookSdk.isOnline();
        // Offline, this stub reports onError without reading the cache. Online, a cached token
        // counts as logged in and becomes current with its cached profile, and no server is asked.
        // The SDK instead looks the status up with Facebook.
        AccessToken cached = online ? AccessToken.loadCachedAccessToken() : null;
        if (cached != null) {
            AccessToken.setCurrentAccessToken(cached);
            Profile.setCurrentProfile(Profile.loadCachedProfile());
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!online) {
                callback.onError(new FacebookException("No internet connection"));
            } else if (cached != null) {
                callback.onCompleted(cached);
            } else {
                callback.onFailure();
            }
        });
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }

    /** Stand-in plumbing: called by CallbackManager for the login activity's result. */
    public boolean handleLoginResult(CallbackManager callbackManager, int resultCode, Intent data) {
        FacebookCallback<LoginResult> callback = callbacks.get(callbackManager);
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String error = data == null ? "No login result" : data.getStringExtra(FacebookActivity.EXTRA_ERROR);
        if (error == null && data.getStringExtra(FacebookActivity.EXTRA_TOKEN) == null) {
            error = "Login result without a token";
        }
        if (error != null) {
            if (callback != null) {
                callback.onError(new FacebookException(error));
            }
            return true;
        }
        ArrayList<String> granted = data.getStringArrayListExtra(FacebookActivity.EXTRA_GRANTED_PERMISSIONS);
        Set<String> permissions = new LinkedHashSet<>(granted != null ? granted : new ArrayList<>());
        String userId = data.getStringExtra(FacebookActivity.EXTRA_USER_ID);
        AccessToken token = new AccessToken(data.getStringExtra(FacebookActivity.EXTRA_TOKEN), userId, permissions,
                data.getLongExtra(FacebookActivity.EXTRA_EXPIRES, 0));
        AccessToken.setCurrentAccessToken(token);
        Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(FacebookActivity.EXTRA_USER_NAME)));
        if (callback != null) {
            callback.onSuccess(new LoginResult(token, permissions));
        }
        return true;
    }
}
