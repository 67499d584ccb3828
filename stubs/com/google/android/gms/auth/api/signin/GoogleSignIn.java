/*
 * Stand-in for Google Sign-In (sign-in service, not rebuilt here). The sign-in screen's answer is the
 * result intent: EXTRA_ACCOUNT_ID and EXTRA_DISPLAY_NAME carry the account; without an account the
 * task fails with an ApiException of status SIGN_IN_FAILED.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public class GoogleSignIn {
    public static final String EXTRA_ACCOUNT_ID = "google_account_id";
    public static final String EXTRA_DISPLAY_NAME = "google_display_name";
    public static final int SIGN_IN_FAILED = 12500;

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /**
     * Reads this stub's own extras; the real method unpacks Google's sign-in result from the
     * intent.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra(EXTRA_ACCOUNT_ID) == null) {
            return Task.forException(new ApiException(SIGN_IN_FAILED));
        }
        return Task.forResult(new GoogleSignInAccount(data.getStringExtra(EXTRA_ACCOUNT_ID),
                data.getStringExtra(EXTRA_DISPLAY_NAME)));
    }
}
