/*
 * Fills in LoginManager's login UI hooks for the domestic flow, mostly by starting the SDK's own
 * login, bind, reset-password and account-list activities with the context from SDKWrapper.
 * Account switching picks a third-party login type from the server LoginConfig or the cached last
 * type and publishes it on the EventBus, falling back to the stored-accounts screen. In light
 * mode, showMobileLogin first tries a token login with the last cached account before showing the
 * login screen. Failures on these paths are reported through loginFailed.
 */
package com.alritra.gamesdk.login;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.dialog.SDKDialog;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.login.activity.AlriTraBindMobAct;
import com.alritra.gamesdk.login.activity.AlriTraLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraLogoutAct;
import com.alritra.gamesdk.login.activity.AlriTraPreLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraPwdLoginAct;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.activity.AlriTraSwitchAccount;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

import rx.Subscriber;

public class DomesticLoginManager  extends LoginManager {

	@Override
	public void showBindActivity(boolean isMust, String userId) {
		// isMust and userId go to the bind activity unchanged.
		AlriTraBindMobAct.start(SDKWrapper.getInstance().getContext(), isMust, userId);
	}

	@Override
	public void switchAccount() {
		SDKLog.i("switchAccount()");
		
		// Order of choice is server forceLogin, then the cached last type, then switchAlritra.
		// Without server config only light mode proceeds, and only with a valid cached type;
		// anything else fails login.
		LoginConfig loginConfig = SDKWrapper.getInstance().getLoginConfig();
		if(loginConfig != null){ // 服务器配置非空的 在服务器配置强制登录方式的情况下
			String loginType = loginConfig.forceLogin;
			if(!ThirdSDKManager.getIns().validateLoginType(loginType)){
				loginType = getLastLoginType();
			}
			if(!ThirdSDKManager.getIns().validateLoginType(loginType)){
				// With server config present, having no valid type is not a failure: the
				// stored-accounts screen opens instead.
				switchAlritra();
			} else {
				switchAccount(loginType, new LoginEventData.Login());
			}
		} else if(SDKWrapper.getInstance().isLightMode()){ // 走轻应用模式的在本地缓存的上次登录方式
			String lastLoginType = getLastLoginType();
			if(ThirdSDKManager.getIns().validateLoginType(lastLoginType)){
				switchAccount(lastLoginType, new LoginEventData.Login());
			} else {
                // The rejected type is appended in brackets so the message shows which cached
                // value failed validation.
                loginFailed(ThirdSDKManager.getString("ty_sdk_wrong_login_method") + ":[" + lastLoginType + "]");
			}
		} else { // 无服务器配置 非轻应用模式下 视为异常情况处理
            loginFailed(ThirdSDKManager.getString("ty_sdk_login_configuration_exception"));
		}
	}
	
	/**
	 * 切换到本SDK账号: the stored-accounts screen
	 */
	@Override
	public void switchAlritra() {
		showLocalAccount(SDKWrapper.getInstance().getContext());
	}

	/**
	 * 通过事件总线发起第三方账号切换
	 * 
	 * @param sdkName 第三方SDK名称
	 * @param evt 登录对象
	 */
	private void switchAccount(String sdkName, LoginEventData.Login evt){
		SDKLog.i("switchAccount(" + sdkName + ")");
		// A null event is replaced, so callers may pass null.
		if (evt == null) {
			evt = new LoginEventData.Login();
		}
		// Listener and sdkName are set here whatever the caller put in the event, and the filled
		// event is then published under THIRD_SWITCH_ACCOUNT.
		evt.login = SDKCallBacks.getIns().getLoginListener();
		evt.sdkName = sdkName;
		EventBus.publish("THIRD_SWITCH_ACCOUNT", evt);
		SDKLog.i("switchAccount end:[" + sdkName + "]");
	}

    /**
     *  跳转自动登录界面
     */
    @Override
    public void showMobileLogin(final LocalLoginDataWrapper data) {
        // Only light mode attempts the token login; other modes go straight to the login screen
        // with data.
        if (SDKWrapper.getInstance().isLightMode()) {
            final LocalLoginDataWrapper loginDataWrapper = LocalDataManager.getIns().getLastLoginInfo();
            // With no cached account or no token there is nothing to replay, so the login screen
            // opens at once.
            if(loginDataWrapper == null || TextUtils.isEmpty(loginDataWrapper.getToken())) {
                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), data);
                return;
            }

            // The result arrives through the subscriber below. Each branch either completes login,
            // reports failure or falls back to the login screen, so nothing further is shown here.
            getTokenLoginObservable(SDKWrapper.getInstance().getContext(), loginDataWrapper.getToken())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            // An error that SDKWrapper handles as a network failure ends the login
                            // with loginFailed(6); any other error shows the login screen.
                            if(SDKWrapper.getInstance().handledNetworkError(throwable)) {
                                loginFailed(6);
                            } else {
                                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), data);
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.i("JSON", jsonObject.toString());
                            LoginResult loginResult = new LoginResult().parse(jsonObject);
                            // Code 0 hands the raw JSON and the cached token to parseLoginResult.
                            // Any other code toasts the server's info text and shows the login
                            // screen.
                            if (loginResult.getCode() == 0) {
                                parseLoginResult(SDKWrapper.getInstance().getContext(), jsonObject.toString(), loginDataWrapper.getToken());
                            } else {
                                SDKToast.Toast(loginResult.getInfo());
                                AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), data);
                            }
                        }

                    });
            // Returning here keeps the non-light fallback below from starting the screen a second
            // time.
            return;
        }
        AlriTraLoginAct.start(SDKWrapper.getInstance().getContext(), data);
    }

    @Override
    public void showMobileLoginWithOutPwd(Context context) {
        AlriTraLoginAct.start(context, true);
    }

    @Override
    public void showPwdLogin(Context context, LocalLoginDataWrapper data) {
        AlriTraPwdLoginAct.start(context, data);
    }

    @Override
    protected void recommendChangPassword(final Context mContext, LoginResult loginResult) {
        DialogFactory.createTwoButtonsDialog(mContext,
                ThirdSDKManager.getString("ty_sdk_hint"),
                loginResult.getInfo(),
                ThirdSDKManager.getString("ty_sdk_confirm"),
                ThirdSDKManager.getString("ty_sdk_cancel"),
                new SDKDialog.Two() {
                    @Override
                    public void onButtonClick(Dialog dialog, int whichButton) {
                        // Button 0 opens password reset and reports no failure, while button 1
                        // reports loginFailed(2). The dialog is dismissed after either button, and
                        // closing it also reports loginFailed(2).
                        switch (whichButton) {
                            case 0:
                            AlriTraResetPwdAct.start(mContext);
                                break;

                            case 1:
                                loginFailed(2);
                                break;
                        }
                        dialog.dismiss();
                    }

                    @Override
                    public void onClose() {
                        loginFailed(2);
                    }
                });
    }

    @Override
    public void showLoginWays() {
        AlriTraPreLoginAct.start(SDKWrapper.getInstance().getContext());
    }

    /**
     * 跳转到本地历史账号页面
     */
    @Override
	public void showLocalAccount(Context context) {
		AlriTraSwitchAccount.start(context);
	}

    @Override
    protected void bindBySnsIdForSpecialChannel(String refreshToken, SnsInfo snsInfo) {
        // Base handling runs first. For weixin and weixinPay, a non-empty refreshToken then goes both
        // into indentity with a "wx.refresh:" prefix and into extras.
        super.bindBySnsIdForSpecialChannel(refreshToken,snsInfo);

        if(!TextUtils.isEmpty(refreshToken)){
            if(snsInfo.type.equals("weixin") || snsInfo.type.equals("weixinPay")){
                snsInfo.indentity = "wx.refresh:" + refreshToken;
                snsInfo.extras.putString("refresh_token", refreshToken);
            }
        }

    }
}
