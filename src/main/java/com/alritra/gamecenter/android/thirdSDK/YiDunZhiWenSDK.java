/*
 * Adapts an extend SDK registered as "yidunzhiwen". onApplicationCreate creates a new YiDunZhiWen,
 * onActivityCreate initializes it with the activity, and commands and info requests are passed
 * straight to it along with their callback.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.YiDunZhiWen;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.data.LoginEventData;

public class YiDunZhiWenSDK implements SDK, SDKExtend, SDKExtend.YiDunZhiWenAble {
    @Override
    public void onAttachBaseContext(Context base, Application application) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Set only in onApplicationCreate; every other method reads it with no null check, so that
     * call must come first.
     */
    private YiDunZhiWen yiDunZhiWen;


    @Override
    public void onActivityCreate(Activity activity) {
        yiDunZhiWen.init(activity);
    }

    @Override
    public void onApplicationCreate(Application app) {
        yiDunZhiWen = new YiDunZhiWen();
        ExtendSDKs.get().regist("yidunzhiwen", this);
    }

    @Override
    public void command(LoginEventData.Login login) {
        yiDunZhiWen.command(login);
    }

    @Override
    public void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo fingerPointInfoCallback) {
        yiDunZhiWen.getYiDunZhiWenInfo(fingerPointInfoCallback);
    }
}
