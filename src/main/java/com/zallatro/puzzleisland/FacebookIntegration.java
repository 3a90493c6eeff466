/*
 * Connects native game code to the Facebook SDK for login, logout, profile data, link sharing and
 * the friends list. createInstanceWithContext builds the singleton, which registers a login
 * callback and a profile tracker. The static entry points then run SDK work on the UI thread, and
 * results return to native code as events queued on the GL thread. The activity must forward
 * onActivityResult so login results reach the callback manager, and must call onDestroy to stop
 * profile tracking.
 */
package com.zallatro.puzzleisland;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.HttpMethod;
import com.facebook.LoginStatusCallback;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

public class FacebookIntegration
{
	/**
	 * Receives the activity results that onActivityResult forwards, and dispatches them to the
	 * registered login callback.
	 */
	private CallbackManager mCallbackManager;
	private ProfileTracker  mProfileTracker;
	private IEGameActivity mParent;
	private static FacebookIntegration sInstance = null;
	
	// login result codes passed to native code
	static final int LOGIN_OK = 0;
	static final int LOGIN_FAILED = 1;
	static final int LOGIN_CANCELED = 2;
	
	static native void nativeReady();
	static native void nativeLoginResult(int result);
	static native void nativeLogoutResult(boolean result);
	static native void nativeProfileChanged();
	static native void nativeFriendsListLoaded(long userData, boolean success, String data);
	
	public static void createInstanceWithContext(IEGameActivity activity)
	{
		if (sInstance == null)
		{
			sInstance = new FacebookIntegration();
			sInstance.init(activity);
		}
	}
	
	private void init(IEGameActivity parent)
	{
		mParent = parent;
		mCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult loginResult)
			{
				mParent.mGLView.queueEvent(() ->
				{
					// A successful login also signals nativeReady, in the same GL event right
					// after the result.
					nativeLoginResult(LOGIN_OK);
					nativeReady();
				});
			}

			@Override
			public void onCancel()
			{
				mParent.mGLView.queueEvent(() -> nativeLoginResult(LOGIN_CANCELED));
			}

			@Override
			public void onError(FacebookException exception)
			{
				Utils.logException(exception);
				mParent.mGLView.queueEvent(() -> nativeLoginResult(LOGIN_FAILED));
			}
		});

		mProfileTracker = new ProfileTracker()
		{
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile)
			{
				// Any profile change, including to or from null, only signals native code; native
				// code reads the new data later through getProfileName and getProfileId.
				mParent.mGLView.queueEvent(FacebookIntegration::nativeProfileChanged);
			}
		};
	}
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	public void onDestroy()
	{
		mProfileTracker.stopTracking();
	}
	
	private void doLogin()
	{
		// Asks for the basic profile and friend-list read permissions; the outcome arrives through
		// the callback registered in init.
		LoginManager.getInstance().logInWithReadPermissions(mParent, Arrays.asList("public_profile", "user_friends"));
	}

	private void doLogout()
	{
		// Revokes the app's permissions on the server before logging out locally.
		new GraphRequest(AccessToken.getCurrentAccessToken(), "/me/permissions/", null, HttpMethod.DELETE, response ->
		{
			boolean success = true;
			FacebookRequestError error = response.getError();
			// Only an error whose code is -1 counts as failure; no error, or an error with any
			// other code, still logs out and reports success.
			if (error != null && (error.getErrorCode() == -1))
				success = false;
			if (success)
				LoginManager.getInstance().logOut();
			boolean finalSuccess = success;
			mParent.mGLView.queueEvent(() -> nativeLogoutResult(finalSuccess));
		}).executeAsync();
	}
	
	private void doStart()
	{
		// There are three paths: with no token the SDK is asked for the login status, an expired
		// token starts an interactive login, and a live token is refreshed.
		AccessToken token = AccessToken.getCurrentAccessToken();
		if (token == null)
			LoginManager.getInstance().retrieveLoginStatus(mParent, new LoginStatusCallback()
			{
				@Override
				public void onCompleted(AccessToken accessToken)
				{
					mParent.mGLView.queueEvent(FacebookIntegration::nativeReady);
				}

				@Override
				public void onFailure() {}

				@Override
				public void onError(Exception exception)
				{
					Utils.logException(exception);
				}
			});
		else if (token.isExpired())
			doLogin();
		else
		{
			AccessToken.refreshCurrentAccessTokenAsync(new AccessToken.AccessTokenRefreshCallback()
			{
				@Override
				public void OnTokenRefreshed(AccessToken accessToken)
				{
					mParent.mGLView.queueEvent(FacebookIntegration::nativeReady);
				}

				@Override
				public void OnTokenRefreshFailed(FacebookException exception)
				{
					Utils.logException(exception);
				}
			});
		}
	}
	
	public static FacebookIntegration getInstance() { return sInstance; }
	
	public static void start()
	{
		sInstance.mParent.runOnUiThread(() -> sInstance.doStart());
	}

	public static void login()
	{
		sInstance.mParent.runOnUiThread(() -> sInstance.doLogin());
	}

	public static void logout()
	{
		sInstance.mParent.runOnUiThread(() -> sInstance.doLogout());
	}
	
	public static void shareUrl(String url, String message)
	{
		// Runs on the calling thread and shows the dialog over the shared activity.
		ShareLinkContent content = new ShareLinkContent.Builder()
			.setContentUrl(Uri.parse(url))
			.setQuote(message)
			.build();
		ShareDialog.show(sInstance.mParent, content);
	}
	
	public static boolean hasConnection()
	{
		return AccessToken.isCurrentAccessTokenActive();
	}
	
	public static String getProfileName()
	{
		Profile profile = Profile.getCurrentProfile();
		// Returns null when there is no current profile.
		if (profile == null)
			return null;
		return profile.getName();
	}
	public static String getProfileId()
	{
		Profile profile = Profile.getCurrentProfile();
		if (profile == null)
			return null;
		return profile.getId();
	}

	public static void requestFriendsList(String fields, long userData)
	{
		// userData is passed back unchanged to nativeFriendsListLoaded, so native code can match
		// each reply to its request.
		sInstance.mParent.runOnUiThread(() ->
		{
			GraphRequest request = GraphRequest.newMyFriendsRequest(
				AccessToken.getCurrentAccessToken(),
				(array, response) ->
				{
					// Success needs a non-null response with no error and a non-null array. For
					// example, a null response makes this line true but the next one false. Only
					// on success is the array's JSON text sent.
					boolean success = (response == null ? null : response.getError()) == null;
					success = success && array != null && response != null;
					// This callback calls native code directly rather than through the GL queue.
					nativeFriendsListLoaded(userData, success, success ? array.toString() : null);
				});
			Bundle parameters = new Bundle();
			// The caller's string is sent as the request's "fields" parameter.
			parameters.putString("fields", fields);
			request.setParameters(parameters);
			request.executeAsync();
		});
	}
}
