/*
 * Drives the password-reset screen. It reads an optional prefilled account from the intent extras
 * and keeps account, password and SMS code in one click-data object, validating phone and password
 * as they are typed. A code request is sent with type "set_password". Submit checks phone,
 * password and code, then asks the server to set the password by code. On success it logs in
 * normally with the same account and new password and hands the returned token to the login
 * manager.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraResetPwdAct;
import com.alritra.gamesdk.login.model.PwdResetResult;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

public class ResetPwdPresenter {
    /**
     * Extras key read in initViews for a serialized LoginClick.
     */
    private static final String KEY_CLICK_DATA = "clickData";
    private AlriTraResetPwdAct activity;

    /**
     * Null until initViews runs; every other method reads it, so initViews must come first.
     */
    private ViewEventData.LoginClick loginData = null;

    public ResetPwdPresenter(AlriTraResetPwdAct activity) {
        this.activity = activity;
    }

    public void initViews() {
        activity.setDefault();
        Bundle bundle = activity.getIntent().getExtras();
        // An absent key or a null stored value both end with a fresh empty LoginClick below.
        if (bundle != null && bundle.containsKey(KEY_CLICK_DATA)) {
            loginData = (ViewEventData.LoginClick) bundle.getSerializable(KEY_CLICK_DATA);
        }
        if (loginData == null) {
            loginData = new ViewEventData.LoginClick();
        }
        // A prefilled account is shown as fixed text; with none, the user types it and
        // onAccountTextChange tracks it.
        if (!TextUtils.isEmpty(loginData.account)) {
            activity.setStaticAccount(loginData.account);
        }
    }


    public void onPwdTextChange(Editable s) {
        // Trimmed before validation, so leading or trailing spaces never become part of the
        // password sent later.
        loginData.password = s.toString().trim();
        validatePwd(false);
    }

    public void onAccountTextChange(Editable s) {
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    /**
     * Returns false for a bad phone; with isShowErrorDetail true it also toasts, which only submit
     * asks for.
     */
    public boolean validateAcc(boolean isShowErrorDetail) {
        boolean pass = SDKValid.validatePho(loginData.account);
        if (pass) {
            activity.setAccountDefault();
        } else {
            activity.setAccountError();
            if (isShowErrorDetail) {
                //确保手机号输入正确
                SDKToast.Toast(activity.getString("sdk_input_error_00"));
            }
        }
        return pass;
    }


    public boolean validatePwd(boolean isShowErrorDetail) {
        boolean pass = SDKValid.validatePwd(loginData.password);
        if (pass) {
            activity.setPwdDefault();
        } else {
            activity.setPwdError();
            if (isShowErrorDetail) {
                //确保密码输入正确
                SDKToast.Toast(activity.getString("sdk_input_error_01"));
            }
        }
        return pass;
    }

    public void requestVerifyCode() {
        // Set on every request, overwriting any type that came in with the intent data.
        loginData.typeVerifyCode = "set_password";
        LoginNetMsgCenter.getInstance().requestVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)
                        && !SDKWrapper.getInstance().handledCaptchaError(throwable)) {
                    SDKToast.Toast(throwable.getMessage());
                }
                // Any error re-enables the code button.
                activity.resetSmsCodeBtn();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                onGetCode(model);
            }
        });
    }

    public void onSubmitClick(String code) {
        loginData.smsCode = code;
        // Short-circuit order: a bad phone toasts and returns before the password is checked, so
        // at most one error toast shows per click.
        if (!validateAcc(true) || !validatePwd(true)) {
            return ;
        }

        if(TextUtils.isEmpty(loginData.smsCode)){
            SDKToast.Toast("请输入验证码");
            return ;
        }

        LoginNetMsgCenter.getInstance().setPwdByVerifyCode(activity, loginData)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable throwable) {
                        SDKLog.e(throwable.getLocalizedMessage(), throwable);
                        // Only the network check is applied here, so a captcha error's message is
                        // toasted too.
                        if (!SDKWrapper.getInstance().handledNetworkError(throwable)) {
                            SDKToast.Toast(throwable.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("JSON", jsonObject.toString());
                        PwdResetResult result = new Gson().fromJson(jsonObject.toString(), PwdResetResult.class);
                        // A nonzero code shows the server info and stops; zero logs in with
                        // loginData, whose password field now holds the new password.
                        if (result.getResult().getCode() != 0) {
                            SDKToast.Toast(result.getResult().getInfo());
                            return;
                        } else {
                            login();
                        }
                    }
                });
    }

    public void onGetCode(VerifyCodeModel model) {
        if (model == null) {
            return;
        }
        // Code 0 starts the button's count; the toast shows only when the returned mobile equals
        // the account currently typed. A nonzero code resets the button.
        if (model.getResult().getCode() == 0) {
            activity.startCodeCount();
            String phone = model.getResult().getMobile();
            if (!TextUtils.isEmpty(phone) && phone.equals(loginData.account)) {
                SDKToast.Toast(model.getResult().getInfo());
            }
        } else {
            activity.resetSmsCodeBtn();
            SDKToast.Toast(model.getResult().getInfo());
        }
    }


    public void login() {
        // loginNormal emits an already parsed TokenResult, unlike the JSON replies above; only a
        // zero code passes its token to loginByToken.
        LoginNetMsgCenter.getInstance().loginNormal(activity, loginData).subscribe(new Subscriber<TokenResult>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)
                        && !SDKWrapper.getInstance().handledCaptchaError(throwable)) {
                    SDKToast.Toast(throwable.getMessage());
                }
            }

            @Override
            public void onNext(TokenResult tokenResult) {
                if (tokenResult.getCode() != 0) {
                    SDKToast.Toast(tokenResult.getInfo());
                } else {
                    LoginManager.getInstance().loginByToken(activity, tokenResult.token);
                }
            }
        });

    }

    /**
     * Every method here reaches activity, so this must be the last call made on the presenter.
     */
    public void free(){
        this.activity = null;
    }

}
