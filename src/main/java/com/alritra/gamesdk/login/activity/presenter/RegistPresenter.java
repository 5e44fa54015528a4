/*
 * Text changes copy the trimmed input into the account field and re-check it as a phone number
 * without a toast. The code button either asks for a register code or, when built with a saved
 * account that has a real id, binds the typed phone to that account. Submit first validates the
 * phone, toasting on error, and then requires a non-empty code. It then checks the code on the
 * server. A success that carries a token publishes the whole reply on the event bus and logs in
 * with that token.
 */
package com.alritra.gamesdk.login.activity.presenter;

import android.text.Editable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.AlriTraRegistAct;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.VerifyCodeModel;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.SDKValid;

import org.json.JSONObject;

import rx.Subscriber;

/**
 * Presenter for the register-by-SMS screen. It keeps the typed phone number and SMS code in
 * loginData and drives AlriTraRegistAct.
 */
public class RegistPresenter {
    private AlriTraRegistAct activity;
    /**
     * Shared by every request here: account and smsCode are filled from the view, and
     * typeVerifyCode is set by onGetSmsCodeClick just before a register code request.
     */
    private ViewEventData.LoginClick loginData = new ViewEventData.LoginClick();
    /**
     * Null in the plain register flow; when present, its id decides whether the code button binds
     * a phone instead of registering.
     */
    private LocalLoginDataWrapper data = null;


    public RegistPresenter(AlriTraRegistAct activity) {
        this.activity = activity;
    }

    /** For a saved account without a phone: the code requested binds the phone to it. */
    public RegistPresenter(AlriTraRegistAct activity, LocalLoginDataWrapper data) {
        this.activity = activity;
        this.data = data;
    }

    public void initViews() {
        activity.setDefaultState();
        activity.initTitle();
        activity.setSubmitText(activity.getString("sdk_regist_and_login"));
    }

    public void onAccountTextChanged(Editable s) {
        // Trimmed so stray spaces neither fail phone validation nor break the mobile comparison in
        // onGetCode.
        loginData.account = s.toString().trim();
        validateAcc(false);
    }

    public void onGetSmsCodeClick() {
        // The bind path is taken only when data is set and its id is neither empty nor "0"; a
        // wrapper with id "0" still goes through register.
        if (data == null || TextUtils.isEmpty(data.getId()) || data.getId().equals("0")){
            //正常的获取验证码流程
            loginData.typeVerifyCode = "register";
            requestVerifyCode();
        }else {
            //已经存在但是没有绑定手机号的屌丝
            data.setPhone(loginData.account);
            // The typed phone is stored on the wrapper first, then sent with the wrapper's id and
            // password as the bind request.
            requestBindTyIDCode(loginData.account, data.getId(), data.getPwd());
        }
    }

    public void requestBindTyIDCode(String phone, String uid, String passwd){
        // Errors already handled as network or captcha errors are not toasted again. A reply shows
        // the server's info text; code 0 starts the button's count, an error or any other code
        // re-enables the button.
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(activity, phone, uid, passwd).subscribe(new Subscriber<JSONObject>() {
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
                activity.resetCodeBtn();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                SDKLog.i("JSON====>" + jsonObject.toString());
                TokenResult result = new TokenResult().parse(jsonObject.toString());
                if (result.getCode() == 0) {
                    activity.startCodeCount();
                } else {
                    activity.resetCodeBtn();
                }
                SDKToast.Toast(result.getInfo());
            }
        });
    }


    /**
     * 发送获取验证码请求
     */
    public void requestVerifyCode() {
        // Sends loginData as it stands, so typeVerifyCode must already hold "register";
        // onGetSmsCodeClick sets it before calling.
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
                // Any failure re-enables the code button so the user can ask again.
                activity.resetCodeBtn();
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // The reply is turned back into text and read by Gson into VerifyCodeModel;
                // onGetCode then decides the button state and toast.
                VerifyCodeModel model = new Gson().fromJson(jsonObject.toString(), VerifyCodeModel.class);
                onGetCode(model);
            }
        });
    }

    public void onGetCode(VerifyCodeModel model) {
        // A null model leaves the button in whatever state it had.
        if (model == null) {
            return;
        }
        // Code 0 means success and starts the button's count. The info toast shows only when the
        // returned mobile equals the number currently typed, so a reply for a number the user has
        // since edited stays silent.
        if (model.getResult().getCode() == 0) {
            activity.startCodeCount();
            String phone = model.getResult().getMobile();
            if (!TextUtils.isEmpty(phone) && phone.equals(loginData.account)) {
                SDKToast.Toast(model.getResult().getInfo());
            }
        } else {
            activity.resetCodeBtn();
            SDKToast.Toast(model.getResult().getInfo());
        }
    }


    /**
     * 验证账号信息
     */
    public boolean validateAcc(boolean isShowErrorDetail) {
        // The same check drives the field's error look while typing (no toast) and on submit
        // (toast); the returned flag lets onSubmitClick stop early.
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

    /**
     * 验证验证码信息
     */
    public void validateSMSCode() {
        // Sends the account and smsCode held in loginData; onSubmitClick stores smsCode just
        // before calling this.
        LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginData).subscribe(new Subscriber<JSONObject>() {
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
            public void onNext(JSONObject jsonObject) {
                SDKLog.d("JSON====>" + jsonObject.toString());
                TokenResult result = new TokenResult().parse(jsonObject.toString());
                // A nonzero code shows the server text as a long toast; a zero code with an empty
                // token does nothing at all.
                if (result.getCode() != 0) {
                    SDKToast.Toast(result.getInfo(), Toast.LENGTH_LONG);
                } else {
                    String token = result.token;
                    if (!TextUtils.isEmpty(token)) {
                        // The full reply, not just the token, goes out under
                        // REGISTER_SUCCESS_DATA, and then the token starts the login.
                        EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                        LoginManager.getInstance().loginByToken(activity, token);
                    }
                }
            }
        });
    }

    //执行注册功能
    public void onSubmitClick(String smsCode) {
        // Stored before validation so validateSMSCode reads the latest code; a bad phone toasts
        // and stops before the code is checked, and an empty code toasts without any request.
        loginData.smsCode = smsCode;
        if (validateAcc(true)) {
            if (!TextUtils.isEmpty(loginData.smsCode)) {
                validateSMSCode();
            } else {
                SDKToast.Toast("请输入验证码");
            }

        }
    }

    /**
     * Every method here reaches activity, so this must be the last call made on the presenter.
     */
    public void free(){
        this.activity = null;
    }
}
