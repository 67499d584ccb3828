/*
 * Runs a Facebook login through GameChannelMgr.doChannelLogin, takes the login activity it starts
 * and answers it with Robolectric's receiveResult, which hands the result to the activity's
 * onActivityResult. Outcomes are read from LYSDKManager nativeCallback lines via TestApp.callbacks
 * and from the open id and token GameChannelMgr keeps. It covers success, cancel and error
 * answers, the retry after an error while a token is already current, and logout.
 */
package com.valberio.fish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.talletra.manager.GameChannelMgr;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

    /**
     * Set by loginAnswered so a test can start and answer further logins on the same activity.
     */
    private AppActivity activity;

    /** Starts the app, asks for a Facebook login and answers the login screen with data. */
    private void loginAnswered(int resultCode, Intent data) {
        activity = TestApp.launch(null).get();
        GameChannelMgr.getInstance().doChannelLogin("facebook", "");
        // The login must have been requested for result before it can be answered, so its action
        // is checked first.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.ACTION_LOGIN, login.intent.getAction());
        shadowOf(activity).receiveResult(login.intent, resultCode, data);
    }

    @Test
    public void loginSendsUserIdAndAvatar() throws Exception {
        loginAnswered(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_USER_ID, "1001")
                .putExtra(CallbackManager.EXTRA_TOKEN, "token-1001").putExtra(CallbackManager.EXTRA_NAME, "Ann"));

        assertEquals("1001", new JSONObject(TestApp.callbacks("doLogin").get(0)).getString("userId"));
        assertEquals("1001", GameChannelMgr.getInstance().getOpenID());
        assertEquals("token-1001", GameChannelMgr.getInstance().getOpenToken());
        // The avatar payload is the Graph picture URL for the user id, then @ and the display
        // name.
        assertEquals("https://graph.facebook.com/1001/picture?width=200&height=200@Ann",
                new JSONObject(TestApp.callbacks("doAvater").get(0)).getString("data"));
    }

    @Test
    public void cancelledOrFailedLoginReportsFailure() {
        // Cancel and error answers must give the same line: doLogin false with code 0 and empty
        // userId and token.
        String failed = "nativeCallback doLogin false 0 {\"userId\":\"\",\"token\":\"\"}";
        loginAnswered(Activity.RESULT_CANCELED, null);
        assertTrue(TestApp.logs("LYSDKManager").contains(failed));

        // Clears the log so the second check cannot match the line left by the cancel above.
        ShadowLog.clear();
        GameChannelMgr.getInstance().doChannelLogin("facebook", "");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "denied"));
        assertTrue(TestApp.logs("LYSDKManager").contains(failed));
        assertTrue(TestApp.callbacks("doAvater").isEmpty());
    }

    @Test
    public void authorizationErrorWithCurrentTokenLogsOutAndLogsInAgain() {
        // A current token before the login turns the error answer below into a logout and a new
        // login.
        AccessToken.setCurrentAccessToken(new AccessToken("old-token", "1001"));

        loginAnswered(Activity.RESULT_OK, new Intent().putExtra(CallbackManager.EXTRA_ERROR, "expired"));

        // The old token is gone and a second login screen is started, with no doLogin callback in
        // between.
        assertNull(AccessToken.getCurrentAccessToken());
        assertEquals(LoginManager.ACTION_LOGIN, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertTrue(TestApp.callbacks("doLogin").isEmpty());
    }

    @Test
    public void logoutClearsTokenAndProfile() {
        TestApp.launch(null);
        AccessToken.setCurrentAccessToken(new AccessToken("token-1001", "1001"));
        Profile.setCurrentProfile(new Profile("1001", "Ann"));

        GameChannelMgr.getInstance().doChannelLoginout();

        assertNull(AccessToken.getCurrentAccessToken());
        assertNull(Profile.getCurrentProfile());
    }
}
