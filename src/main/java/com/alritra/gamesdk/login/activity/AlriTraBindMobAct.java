/*
 * Binds a phone to an account by SMS code, in one of two modes chosen in init. With no presenter,
 * this class calls LoginManager itself for the code and for the bind. With a RegistPresenter built
 * for a stored account other than the current uid, it hands both buttons to the register screen's
 * handlers. The close button is wired in either mode, and freeComponent frees the presenter only
 * when one exists.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.activity.presenter.RegistPresenter;
import com.alritra.gamesdk.util.SDKToast;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 绑定手机: an SMS code to the phone for the logged-in account, then the bind; success reaches the
 * login listeners like a login. A saved account that is not the logged-in one binds through the
 * register screen's path for an existing account (RegistPresenter with its saved password) and then
 * logs in. Unless binding is a must the screen can be closed.
 */
public class AlriTraBindMobAct extends AlriTraRegistAct {
    private static final String KEY_MUST = "isMust";
    private static final String KEY_USER_ID = "userId";

    /**
     * isMust hides the close button; userId picks the account to bind, and null or the current uid
     * means the logged-in one.
     */
    public static void start(Context context, boolean isMust, String userId) {
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_MUST, isMust);
        extras.putString(KEY_USER_ID, userId);
        start(context, AlriTraBindMobAct.class, extras);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_bind");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        account = view("sdk_login_account");
        code = view("sdk_login_code");
        codeBtn = view("sdk_login_get_code");
        submit = view("sdk_login_submit");
        // A missing extra counts as a must, so by default the screen shows no close button.
        view("sdk_login_close").setVisibility(getIntent().getBooleanExtra(KEY_MUST, true) ? View.GONE : View.VISIBLE);
        String userId = getIntent().getStringExtra(KEY_USER_ID);
        if (!TextUtils.isEmpty(userId) && !userId.equals(SDKWrapper.getInstance().getUid())) {
            presenter = new RegistPresenter(this, LocalDataManager.getIns().getUserInfoWrapperById(userId));
        }
    }

    @Override
    protected void setupComponent() {
        // Registered before the mode check, so the screen can be closed in both modes.
        onClick(view("sdk_login_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (presenter != null) {
            // In presenter mode the buttons get the register screen's handlers.
            super.setupComponent();
            return;
        }
        onClick(codeBtn, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled first so that repeated taps send a single request; it is enabled again
                // on failure, and otherwise a countdown starts.
                codeBtn.setEnabled(false);
                LoginManager.getInstance().requestBindVerifyCode(account.getText().toString().trim(),
                        getIntent().getStringExtra(KEY_USER_ID), new SDKCallBack<JSONObject>() {
                            @Override
                            public void call(int code, JSONObject result, String msg) {
                                if (code != 0) {
                                    resetCodeBtn();
                                    SDKToast.Toast(msg);
                                } else {
                                    startCodeCount();
                                }
                            }
                        }, AlriTraBindMobAct.this, new HashMap<String, String>());
            }
        });
        onClick(submit, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String vcode = code.getText().toString().trim();
                // An empty code stops here, before any request is made.
                if (TextUtils.isEmpty(vcode)) {
                    SDKToast.Toast(getString("sdk_input_error_03"));
                    return;
                }
                LoginManager.getInstance().bindByVerifyCode(account.getText().toString().trim(), vcode, new SDKCallBack.Login() {
                    @Override
                    public void callback(int code, String msg) {
                        // a bound account logs in again: report it as a login (internal code 1)
                        if (code == SDKCallBack.Login.LOGIN_CODE_SUCCESS) {
                            SDKCallBacks.getIns().getLoginListener().callback(1, msg);
                        } else {
                            SDKToast.Toast(msg);
                        }
                    }
                }, AlriTraBindMobAct.this, new HashMap<String, String>());
            }
        });
    }

    @Override
    protected void freeComponent() {
        // The parent frees the presenter without a check; this check skips that when no presenter
        // was built.
        if (presenter != null) {
            presenter.free();
        }
    }
}
