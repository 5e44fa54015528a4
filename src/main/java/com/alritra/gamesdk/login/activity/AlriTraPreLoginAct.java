/*
 * First login screen: init shows the stored-account entry only when the config allows it and
 * stored accounts exist, and the password entry only when the config allows it. Each tap then
 * opens the matching screen or starts the guest login. Phone, password and register record the
 * login type tyAccount before moving on.
 */
package com.alritra.gamesdk.login.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.data.LoginConfig;

/**
 * 登录方式: guest, phone + SMS code, account + password, register, stored accounts. Leaving it
 * without logging in reports a cancel.
 */
public class AlriTraPreLoginAct extends LoginBaseAct {

    public static void start(Context context) {
        start(context, AlriTraPreLoginAct.class, null);
    }

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_pre");
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The config is read once, when the screen opens.
        LoginConfig config = SDKWrapper.getInstance().getLoginConfig();
        // A null list counts as empty.
        boolean hasLocal = LocalDataManager.getIns().getLocalList() != null && !LocalDataManager.getIns().getLocalList().isEmpty();
        view("sdk_login_way_local").setVisibility(config.local && hasLocal ? View.VISIBLE : View.GONE);
        view("sdk_login_way_account").setVisibility(config.account ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupComponent() {
        onClick(view("sdk_login_way_guest"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guest login goes through the third-login path and records no login type here.
                SDKAPI.getIns().thirdLogin(AlriTraPreLoginAct.this, "tyGuest");
            }
        });
        onClick(view("sdk_login_way_phone"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type is saved on entry to the flow, before any login has happened.
                LoginManager.getInstance().saveLoginType("tyAccount");
                AlriTraLoginAct.start(AlriTraPreLoginAct.this, false);
            }
        });
        onClick(view("sdk_login_way_account"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().saveLoginType("tyAccount");
                LoginManager.getInstance().showPwdLogin(AlriTraPreLoginAct.this, null);
            }
        });
        onClick(view("sdk_login_way_regist"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginManager.getInstance().saveLoginType("tyAccount");
                AlriTraRegistAct.start(AlriTraPreLoginAct.this);
            }
        });
        onClick(view("sdk_login_way_local"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the stored-account list without saving a login type.
                LoginManager.getInstance().showLocalAccount(AlriTraPreLoginAct.this);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super closes the screen first; only the back key reports the cancel, and other ways of
        // leaving do not.
        super.onBackPressed();
        // internal code 5: cancelled
        SDKCallBacks.getIns().loginCallback(5, null);
    }

    @Override
    protected void freeComponent() {
    }
}
