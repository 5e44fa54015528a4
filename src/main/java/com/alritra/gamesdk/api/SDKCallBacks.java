/*
 * Singleton store for callbacks set by the game. Login listeners form a list, while pay, user
 * action, Weixin and the SNS hook are single slots that a new set call replaces. loginDispatcher
 * is the fixed entry that turns each report into one translated broadcast.
 */
package com.alritra.gamesdk.api;

import com.alritra.gamesdk.android.SnsCallbackHook;
import com.alritra.gamesdk.login.LoginManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Holds the callbacks the game (and the SDK's own parts) register. Login listeners add up; the
 * login flow reports LoginManager's internal codes (1 success, 2 failure, 4 logout, ...) and every
 * listener gets the public SDKCallBack.Login code (LoginManager.getLoginCallbackCode).
 */
public class SDKCallBacks {

    private static final SDKCallBacks sIns = new SDKCallBacks();

    /**
     * Copy-on-write, so a listener added during a broadcast cannot break the loop; the new
     * listener is not called in that round.
     */
    private final List<SDKCallBack.Login> loginListeners = new CopyOnWriteArrayList<>();
    private SDKCallBack.Pay payCallBack;
    private SDKCallBack.UserAction userAction;
    private SDKCallBack.Weixin weixin;
    private SnsCallbackHook snsCallbackHook;

    /**
     * One fixed instance, so code holding the result of getLoginListener keeps reaching every
     * listener added later.
     */
    private final SDKCallBack.Login loginDispatcher = new SDKCallBack.Login() {
        @Override
        public void callback(int code, String msg) {
            loginCallback(code, msg);
        }
    };

    public static SDKCallBacks getIns() {
        return sIns;
    }

    public void addLoginListener(SDKCallBack.Login listener) {
        // Null is ignored, and a listener equal to one already present is not added twice.
        if (listener != null && !loginListeners.contains(listener)) {
            loginListeners.add(listener);
        }
    }

    /**
     * The login callback the login flow reports to, with internal codes.
     */
    public SDKCallBack.Login getLoginListener() {
        return loginDispatcher;
    }

    public void loginCallback(int code, String msg) {
        // The code is translated once and every listener gets the same value; with no listeners,
        // nothing happens.
        int outCode = LoginManager.getInstance().getLoginCallbackCode(code);
        for (SDKCallBack.Login listener : loginListeners) {
            listener.callback(outCode, msg);
        }
    }

    public SDKCallBack.Pay getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallback(SDKCallBack.Pay pay) {
        payCallBack = pay;
    }

    public SDKCallBack.UserAction getUserAction() {
        return userAction;
    }

    public void setUserAction(SDKCallBack.UserAction action) {
        userAction = action;
    }

    public void setWeixin(SDKCallBack.Weixin weixin) {
        this.weixin = weixin;
    }

    public void onWeixinCallback(int code) {
        // Without a Weixin callback set, the result is dropped.
        if (weixin != null) {
            weixin.callback(code);
        }
    }

    public SnsCallbackHook getSnsCallbackHook() {
        return snsCallbackHook;
    }

    public void setSnsCallbackHook(SnsCallbackHook hook) {
        snsCallbackHook = hook;
    }
}
