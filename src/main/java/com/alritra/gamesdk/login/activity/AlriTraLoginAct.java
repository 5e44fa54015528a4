/*
 * Reuses the register screen for SMS-code login: super.init builds the presenter and hides the
 * password link. This class then relabels submit, fills in the stored phone and shows the link
 * again unless withoutPwd is set.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;

/**
 * 手机号验证码登录: the register screen's SMS-code login (a new phone is registered), with a way to
 * the account/password screen unless opened without password.
 */
public class AlriTraLoginAct extends AlriTraRegistAct {
    private static final String KEY_DATA = "loginData";
    private static final String KEY_WITHOUT_PWD = "withoutPwd";
    private LocalLoginDataWrapper data;

    /**
     * Leaves withoutPwd unset, so the password link shows.
     */
    public static void start(Context context, LocalLoginDataWrapper data) {
        Bundle extras = new Bundle();
        extras.putSerializable(KEY_DATA, data);
        start(context, AlriTraLoginAct.class, extras);
    }

    /**
     * Passes no stored data, so the password screen opens empty.
     */
    public static void start(Context context, boolean withoutPwd) {
        Bundle extras = new Bundle();
        extras.putBoolean(KEY_WITHOUT_PWD, withoutPwd);
        start(context, AlriTraLoginAct.class, extras);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        data = (LocalLoginDataWrapper) getIntent().getSerializableExtra(KEY_DATA);
        submit.setText(getString("sdk_login_submit_text"));
        // A stored entry without a phone leaves the field for the user to fill.
        if (data != null && !TextUtils.isEmpty(data.getPhone())) {
            account.setText(data.getPhone());
        }
        // Must come after super.init, which hides this view.
        if (!getIntent().getBooleanExtra(KEY_WITHOUT_PWD, false)) {
            view("sdk_login_to_pwd").setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setupComponent() {
        super.setupComponent();
        onClick(view("sdk_login_to_pwd"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // data may be null, and then the password screen starts with no account.
                LoginManager.getInstance().showPwdLogin(AlriTraLoginAct.this, data);
            }
        });
    }

    @Override
    public void initTitle() {
        title.setText(getString("sdk_login_phone_title"));
    }
}
