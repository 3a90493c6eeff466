/* Stand-in for the Facebook Android SDK (not the real library): the login screen. When created it signs
   the user in with the asked permissions, or reports an error when the device is offline. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;

public class FacebookActivity extends Activity {
    public static final int REQUEST_CODE = 0xFB00;
    public static final String EXTRA_PERMISSIONS = "com.facebook.login.PERMISSIONS";
    public static final String EXTRA_TOKEN = "com.facebook.login.TOKEN";
    public static final String EXTRA_USER_ID = "com.facebook.login.USER_ID";
    public static final String EXTRA_USER_NAME = "com.facebook.login.USER_NAME";
    public static final String EXTRA_GRANTED_PERMISSIONS = "com.facebook.login.GRANTED_PERMISSIONS";
    public static final String EXTRA_EXPIRES = "com.facebook.login.EXPIRES";
    public static final String EXTRA_ERROR = "com.facebook.login.ERROR";
    private static final String KEY_LOGIN_USER_ID = "login_user_id";
    private static final String USER_NAME = "Local User";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(this);
        Intent result = new Intent();
        if (!FacebookSdk.isOnline()) {
            result.putExtra(EXTRA_ERROR, "No internet connection");
        } else {
            // Login succeeds at once with no screen. Every asked permission is granted, with a
            // random token, a fixed user name and a stored user id, where Facebook lets the user
            // sign in.
            ArrayList<String> asked = getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS);
            result.putExtra(EXTRA_TOKEN, "tok" + UUID.randomUUID().toString().replace("-", ""));
            result.putExtra(EXTRA_USER_ID, userId());
            result.putExtra(EXTRA_USER_NAME, USER_NAME);
            result.putStringArrayListExtra(EXTRA_GRANTED_PERMISSIONS, asked != null ? asked : new ArrayList<>());
            result.putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + AccessToken.LIFETIME_MILLIS);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    private String userId() {
        SharedPreferences prefs = FacebookSdk.prefs();
        String id = prefs.getString(KEY_LOGIN_USER_ID, null);
        if (id == null) {
            id = String.valueOf(100000000000000L + (long) (new Random().nextDouble() * 900000000000000L));
            prefs.edit().putString(KEY_LOGIN_USER_ID, id).apply();
        }
        return id;
    }
}
