/*
 * Lazily created singleton that routes login, pay, purchase-query, restore and logout requests to
 * a channel. Each request builds a fresh GameGoogle or GameFaceBook through doChannelInit and
 * stores it in mChannelBase, replacing the last one. onActivityResult therefore reaches only the
 * newest channel, and init must run first so channels get the activity.
 */
package com.talletra.manager;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.valberio.fish.AppActivity;

public class GameChannelMgr {

    private static final String TAG = "GameChannelMgr";

    private static GameChannelMgr mInstance = null;

    public static GameChannelMgr getInstance() {
        if (mInstance == null) {
            mInstance = new GameChannelMgr();
        }
        return mInstance;
    }

    // 当前Channel实例
    private AppActivity mAppActivity = null;
    private GameChannelBase mChannelBase = null;
    private Context mContext = null;

    // openID与openToken
    private String openID = null;
    private String openToken = null;

    public void init(AppActivity appActivity, Context context) {
        mAppActivity = appActivity;
        mContext = context;
        // Clears the current channel, so onActivityResult does nothing until the next request
        // creates one.
        mChannelBase = null;

    }

    // 登录
    public boolean doChannelLogin(String channelAction, String loginParams) {
        // 执行初始化
        mChannelBase = doChannelInit(channelAction);
        // A name other than "facebook" or "google" leaves mChannelBase null, and true is returned
        // either way.
        if (mChannelBase != null) {
            mChannelBase.doChannelLogin();
        }
        return true;
    }

    // 查询订单
    public void doChannelReport(String params) {
        // Query, pay and restore are fixed to "google" and logout to "facebook", whatever channel
        // logged in.
        mChannelBase = doChannelInit("google");

        if (mChannelBase != null) {
            mChannelBase.doChannelReport(params);
        }
    }

    // 补单
    public void doConsumeResponse() {
        // 执行初始化
        mChannelBase = doChannelInit("google");
        if (mChannelBase != null) {
            mChannelBase.doConsumeResponse();
        }
    }

    public String getOpenID() {
        return openID;
    }

    public String getOpenToken() {
        return openToken;
    }

    // 支付
    public void doChannelPay(String payParams) {
        // 执行初始化
        mChannelBase = doChannelInit("google");
        if (mChannelBase != null) {
            mChannelBase.doChannelPay(payParams);
        }
    }

    // 注销
    public void doChannelLoginout() {
        // 执行初始化
        mChannelBase = doChannelInit("facebook");
        if (mChannelBase != null) {
            mChannelBase.doChannelLoginout();
        }
    }

    // 初始化SDK
    private GameChannelBase doChannelInit(String channelAction) {
        GameChannelBase channelBase = null;
        // A String switch compares with equals, so matching is case-sensitive and a null name
        // throws NullPointerException.
        switch (channelAction) {
            case "facebook":
                channelBase = new GameFaceBook();
                break;
            case "google":
                channelBase = new GameGoogle();
                break;
        }

        if (channelBase != null) {
            // Each call returns a new instance set up with the stored activity; subclasses build
            // their SDK clients inside init.
            channelBase.init(mAppActivity, channelAction);
        } else {
            Log.e(TAG, "channel " + channelAction + "can't find");
        }
        return channelBase;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mChannelBase != null) {
            mChannelBase.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Channels store login results here, and getOpenID and getOpenToken return these values.
     */
    public void setOpenToken(String openToken) {
        this.openToken = openToken;
    }

    public void setOpenID(String openID) {
        this.openID = openID;
    }
}
