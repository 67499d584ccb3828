/*
 * Stand-in for the Facebook SDK's callback manager (sign-in service, not rebuilt here). It plays the
 * login screen's answer that reaches onActivityResult under LoginManager.LOGIN_REQUEST_CODE:
 * RESULT_OK with EXTRA_USER_ID, EXTRA_TOKEN and EXTRA_NAME sets the current AccessToken and Profile
 * and calls onSuccess; EXTRA_ERROR calls onError with a FacebookAuthorizationException; anything
 * else calls onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {
    public static final String EXTRA_USER_ID = "facebook_user_id";
    public static final String EXTRA_TOKEN = "facebook_token";
    public static final String EXTRA_NAME = "facebook_name";
    public static final String EXTRA_ERROR = "facebook_error";

    private FacebookCallback<LoginResult> loginCallback;

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /**
     * Here the answer comes from the EXTRA_ keys above and the profile is set at once; the
     * Facebook SDK parses its own login result and loads the profile from the Graph API.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE || loginCallback == null) {
            return false;
        }
        if (data != null && data.hasExtra(EXTRA_ERROR)) {
            loginCallback.onError(new FacebookAuthorizationException(data.getStringExtra(EXTRA_ERROR)));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.hasExtra(EXTRA_USER_ID)) {
            String userId = data.getStringExtra(EXTRA_USER_ID);
            AccessToken accessToken = new AccessToken(data.getStringExtra(EXTRA_TOKEN), userId);
            AccessToken.setCurrentAccessToken(accessToken);
            Profile.setCurrentProfile(new Profile(userId, data.getStringExtra(EXTRA_NAME)));
            loginCallback.onSuccess(new LoginResult(accessToken));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }
}
