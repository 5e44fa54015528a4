/*
 * Wraps an AppLog instance as both a lifecycle plugin and an extend handler under "applog".
 * Application creation, activity creation and extend commands are passed through to it. The other
 * lifecycle hooks are left empty.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.alritra.gamecenter.android.third.AppLog;
import com.alritra.gamecenter.android.thirdSDK.manager.ExtendSDKs;
import com.alritra.gamecenter.android.thirdSDK.manager.LifeSDKs;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;

public class AppLogSDK implements SDKLife, SDKExtend {

    /**
     * One AppLog per plugin instance; all three forwarding methods share it.
     */
    private final AppLog mAppLog = new AppLog();

    @Override
    public void onApplicationCreate(final Application app) {
        //注册Life生命流程通知
        LifeSDKs.get().regist(this);
        //注册extend 本地接口调用
        ExtendSDKs.get().regist("applog", this);

        // Registration happens before AppLog starts, so this plugin is already listed for
        // lifecycle events when its own setup runs.
        mAppLog.onApplicationCreate(app);
    }

    @Override
    public void onAttachBaseContext(Context context, Application application) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        mAppLog.onActivityCreate(activity);
    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(GameEventData.ActivityResult activityResult) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void command(final LoginEventData.Login login) {
        mAppLog.command(login);
    }
}
