/*
 * Confirm screen for logging out: the confirm button calls SDKAPI's logout and then closes, while
 * the close button only closes.
 */
package com.alritra.gamesdk.login.activity;

import android.os.Bundle;
import android.view.View;

import com.alritra.gamesdk.api.SDKAPI;

/**
 * 注销: confirms leaving the current account.
 */
public class AlriTraLogoutAct extends LoginBaseAct {

    @Override
    public int getContentLayoutId() {
        return getLayoutId("alritra_login_logout");
    }

    /**
     * Nothing to prepare: both buttons come from the layout and no state is kept.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
    }

    @Override
    protected void setupComponent() {
        onClick(view("sdk_login_logout"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKAPI.getIns().logout();
                finish();
            }
        });
        onClick(view("sdk_login_close"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void freeComponent() {
    }
}
