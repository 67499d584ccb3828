/*
 * Facebook login channel. init creates a CallbackManager, registers a login callback with
 * LoginManager and creates a ProfileTracker. doChannelLogin starts a read-permission login, and
 * the callback fires only after onActivityResult passes the result to the CallbackManager. Success
 * stores the user ID and token in GameChannelMgr and locally, reports doLogin to native and
 * reports the avatar; cancel and most errors report a failed doLogin.
 */
package com.talletra.manager;

import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.ly.sdk.mgr.LYSDKManager;
import com.ly.sdk.util.LYSDKUtil;
import com.valberio.fish.AppActivity;

import java.util.Arrays;

public class GameFaceBook extends GameChannelBase {

    private static final String TAG = "GameFaceBook";
    /**
     * Null until init, and onActivityResult dereferences it, so init must run first.
     */
    private CallbackManager callbackManager = null;

    private String openID = null;
    private String openToken = null;
    private ProfileTracker profileTracker;

    @Override
    public void init(AppActivity appActivity, String channelAction) {
        super.init(appActivity, channelAction);

        // The callback is tied to this instance's CallbackManager, so results reach it only
        // through this same instance's onActivityResult.
        callbackManager = CallbackManager.Factory.create();

        // 注册进行登录的回调函数
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            // 登录成功时，获取结果
            @Override
            public void onSuccess(LoginResult loginResult) {
                String id = loginResult.getAccessToken().getUserId();
                String token = loginResult.getAccessToken().getToken();

                GameChannelMgr.getInstance().setOpenID(id);
                GameChannelMgr.getInstance().setOpenToken(token);

                Log.d(TAG, "uid = " + id);
                // Native receives the user ID with an empty second field; the token goes only to
                // GameChannelMgr and the local fields.
                LYSDKManager.getInstance().nativeCallback("doLogin",
                        true,
                        0,
                        LYSDKUtil.makeLoginCallbackResultMsg(id, ""));

                openID = id;
                openToken = token;

                // Reports at once if a profile is already cached; otherwise the ProfileTracker
                // reports it when the profile changes.
                getLoginInfo();
            }

            // 取消时，调用
            @Override
            public void onCancel() {
                // Reports failure with code 0 and an empty ID, the same message as an unhandled
                // error.
                LYSDKManager.getInstance().nativeCallback("doLogin",
                        false,
                        0,
                        LYSDKUtil.makeLoginCallbackResultMsg("", ""));
            }

            // 发生错误时，调用
            @Override
            public void onError(FacebookException error) {

                // Only an authorization error with an existing token triggers logout and a fresh
                // login. Other errors, like cancel, send a failed doLogin to native.
                Log.d(TAG, "Facebook login error = " + error);

                // 判断错误类型（是否为授权错误）
                if (error instanceof FacebookAuthorizationException) {

                    // 若在此之前已有账号进行过授权，则注销
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();

                        // 重新执行FB账号授权登录
                        LoginManager.getInstance().logInWithReadPermissions(m_AppActivity, Arrays.asList("public_profile"));
                        // Native is not told here; the retry's result later arrives through this
                        // same callback.
                        return;
                    }
                }
                LYSDKManager.getInstance().nativeCallback("doLogin",
                        false,
                        0,
                        LYSDKUtil.makeLoginCallbackResultMsg("", ""));
            }
        });

        // 资料变更时上报头像与名字
        profileTracker = new ProfileTracker() {
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                if (currentProfile != null) {
                    // The text is the 200x200 picture URI, "@", then the name; URI u and name n
                    // give "u@n", and a null name becomes "null".
                    String avatarInfo = currentProfile.getProfilePictureUri(200, 200).toString() + "@" + currentProfile.getName();
                    reportAvaterUrl(avatarInfo);
                }
            }
        };
    }

    public void getLoginInfo() {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            String avatarInfo = profile.getProfilePictureUri(200, 200).toString() + "@" + profile.getName();
            reportAvaterUrl(avatarInfo);
        }
    }

    public void reportAvaterUrl(String url) {
        // Sent as event "doAvater" through makePayCallbackResultMsg, the same builder the payment
        // results use.
        LYSDKManager.getInstance().nativeCallback("doAvater",
                true,
                0,
                LYSDKUtil.makePayCallbackResultMsg(url, "头像成功"));
    }

    /**
     * Holds the ID from this instance's last successful login; a fresh instance from doChannelInit
     * starts at null.
     */
    public String getOpenID() {

        return openID;
    }

    public String getOpenToken() {
        return openToken;
    }

    public void doChannelLogin() {
        LoginManager.getInstance().logInWithReadPermissions(m_AppActivity, Arrays.asList("public_profile"));
    }

    public void doChannelLoginout() {
        // Ends the SDK session only; the IDs in GameChannelMgr and in this object stay unchanged.
        LoginManager.getInstance().logOut();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }
}
