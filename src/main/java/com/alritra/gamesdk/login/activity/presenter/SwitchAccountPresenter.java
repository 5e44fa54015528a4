/*
 * Works out whether a user is logged in. The logout control shows only when a login result with a
 * non-empty token exists and the config does not say to hide it. A tapped saved account goes one
 * of three ways: without a phone it opens binding, and the current account with a phone opens
 * password reset prefilled with that phone. Any other account logs in by its stored token or falls
 * back to password login.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginInfo;

public class SwitchAccountPresenter {
    private AlriTraSwitchAccount activity;
    /**
     * Computed in initViews and reused by onResume to refresh the list; it also drives the title
     * bar and the logout control.
     */
    private boolean isLogin;

    public SwitchAccountPresenter(AlriTraSwitchAccount activity) {
        this.activity = activity;
        isLogin = false;
    }

    public void initViews() {
        if (null != LoginManager.getInstance().getLoginResult()) {
            LoginInfo loginInfo = LoginManager.getInstance().getLoginResult().loginInfo;
            if (loginInfo != null && !TextUtils.isEmpty(loginInfo.token)) {
                isLogin = true;
            } else {
                isLogin = false;
            }
        } else {
            isLogin = false;
        }
        //如果是隐藏注销按钮的渠道，页面中不显示注销按钮
        String hideLogout = ThirdSDKManager.getString("alritra_hide_logou");
        // Only the exact string "true" forces the logged-out layout, even when a valid token
        // exists.
        if (hideLogout.equals("true")) {
            isLogin = false;
        }
        activity.initTitle();
        activity.initTitleBar(isLogin);
        if (isLogin) {
            activity.showLogout();
        } else {
            activity.hideLogout();
        }
    }

    public void onResume() {
        // Reads the flag set in initViews, so initViews must run first.
        activity.refreshList(isLogin);
    }

    public void onAccountItemClick(LocalLoginDataWrapper item) {
        if (!TextUtils.isEmpty(item.getPhone())) {
            //此账号有绑定手机
            if (item.getId().equals(SDKWrapper.getInstance().getUid())) {
                //是当前登陆的账号就修改登陆密码
                resetPassword(item);
            } else {
                //非当前账号就直接进行登陆操作
                tryLogin(item);
            }
        } else {
            //此账号没有绑定手机
            LoginManager.getInstance().showBindActivity(true, item.getId());
        }
    }

    public void tryLogin(LocalLoginDataWrapper data) {
        // A stored token skips the password screen; an empty one opens password login with the
        // saved account.
        if (!TextUtils.isEmpty(data.getToken())) {
            LoginManager.getInstance().loginByToken(activity, data.getToken());
        } else {
            LoginManager.getInstance().showPwdLogin(activity, data);
        }
    }

    public void resetPassword(LocalLoginDataWrapper data) {
        ViewEventData.LoginClick clickData = new ViewEventData.LoginClick();
        // The phone, not the account id, becomes the account passed to the reset screen.
        clickData.account = data.getPhone();
        AlriTraResetPwdAct.start(activity, clickData);
    }

    public void onLogoutClick() {
        // Logs out through the SDK API before closing this screen.
        SDKAPI.getIns().logout();
        activity.finish();
    }

    public void free(){
        this.activity = null;
    }

}
