/* Stand-in for the Facebook Android SDK (not the real library): routes the login activity's result
   (request code FacebookActivity.REQUEST_CODE) to the callback registered through LoginManager. */
package com.facebook;

import android.content.Intent;

import com.facebook.login.LoginManager;

public class CallbackManager {
    private CallbackManager() {
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FacebookActivity.REQUEST_CODE) {
            return false;
        }
        return LoginManager.getInstance().handleLoginResult(this, resultCode, data);
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
