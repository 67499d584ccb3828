/*
 * Default channel behaviour: init records the activity and channel name, and each other hook does
 * nothing or returns null. GameChannelMgr can therefore call any hook on a subclass that overrides
 * only some of them.
 */
package com.talletra.manager;

import android.content.Intent;

import com.valberio.fish.AppActivity;

public class GameChannelBase {
    /**
     * Set only by init, so getChannel returns null before init.
     */
    public String m_Channel = null;
    public AppActivity m_AppActivity = null;

    public void init(AppActivity app, String channelAction) {
        m_AppActivity = app;
        m_Channel = channelAction;
    }

    public String getChannel() {
        return m_Channel;
    }

    public String getOpenID() {
        // 子类可重载
        return null;
    }

    public String getOpenToken() {
        // 子类可重载
        return null;
    }

    public void doChannelLogin() {
        // 子类可重载
    }

    public void doChannelLoginout() {
        // 子类可重载
    }

    public void doChannelPay(String payParams) {
        // 子类可重载
    }

    public void doChannelReport(String params) {
        // 子类可重载
    }

    public void doConsumeResponse() {
        // 子类可重载
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 子类可重载
    }
}
