/*
 * Password login: init fills in a stored account's name, or its id when it has no name. login
 * builds a LoginClick, posts it through LoginNetMsgCenter and, on a zero-code reply, hands the
 * token to LoginManager.loginByToken.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import rx.Subscriber;

/**
 * 账号密码登录: account (user name, id or phone) and password, then a token login.
 */
public class AlriTraPwdLoginAct extends LoginBaseAct {
    private static final String KEY_DATA = "loginData";
    private LocalLoginDataWrapper data;
    private EditText account;
    private EditText pwd;

    public static void start(Context context, LocalLoginDataWrapper data) {
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_DATA, data);
        start(context, AlriTraPwdLoginAct.class, extras);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_pwd");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        account = view("sdk_login_account");
        pwd = view("sdk_login_pwd");
        data = (LocalLoginDataWrapper) getIntent().getSerializableExtra(KEY_DATA);
        // Without stored data the field starts empty.
        if (data != null) {
            account.setText(!TextUtils.isEmpty(data.getName()) ? data.getName() : data.getId());
        }
    }

    @Override
    protected void setupComponent() {
        onClick(view("sdk_login_submit"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });
        // Forgot-password opens the reset screen on top, and this screen is not finished.
        onClick(view("sdk_login_forget"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlriTraResetPwdAct.start(AlriTraPwdLoginAct.this);
            }
        });
    }

    @Override
    protected void freeComponent() {
    }

    private void login() {
        ViewEventData.LoginClick loginClick = new ViewEventData.LoginClick();
        loginClick.account = account.getText().toString().trim();
        loginClick.password = pwd.getText().toString().trim();
        // the stored account's id is sent along while its name is still the one typed
        String shown = data == null ? null : (!TextUtils.isEmpty(data.getName()) ? data.getName() : data.getId());
        // shown repeats init's fill rule, so a match means the field was left as it was filled.
        // For example, with name tom, typing tom sends data and typing tom2 sends null; with no
        // name, the id is compared instead.
        loginClick.localLoginData = loginClick.account.equals(shown) ? data : null;
        // Checked after trimming, so spaces alone count as empty and nothing is sent.
        if (TextUtils.isEmpty(loginClick.account) || TextUtils.isEmpty(loginClick.password)) {
            SDKToast.Toast(getString("sdk_input_error_02"));
            return;
        }
        LoginNetMsgCenter.getInstance().loginNormal(this, loginClick).subscribe(new Subscriber<TokenResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable throwable) {
                SDKLog.e(throwable.getLocalizedMessage(), throwable);
                // The handlers are tried in turn, network then captcha; the message is toasted
                // only when neither one takes the error.
                if (!SDKWrapper.getInstance().handledNetworkError(throwable)
                        && !SDKWrapper.getInstance().handledCaptchaError(throwable)) {
                    SDKToast.Toast(throwable.getMessage());
                }
            }

            @Override
            public void onNext(TokenResult tokenResult) {
                // A reply can arrive with a nonzero code: its info is shown and no token login
                // starts.
                if (tokenResult.getCode() != 0) {
                    SDKToast.Toast(tokenResult.getInfo());
                } else {
                    // The token from the reply starts the second step, with this activity as
                    // context.
                    LoginManager.getInstance().loginByToken(AlriTraPwdLoginAct.this, tokenResult.token);
                }
            }
        });
    }
}
