/*
 * The base of every plug-in interface; the sub-interfaces add login, pay, logout, lifecycle,
 * extend and destroy hooks on top of these four.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

/**
 * [公共工具] 第三方SDK插件的生命周期。ThirdSDKManager 创建每个插件，并把每个回调各发一次。
 */
public interface SDK {

    void onAttachBaseContext(Context base, Application application);

    void onConfigurationChanged(Configuration newConfig);

    /** Plug-ins register themselves in the registries here. */
    void onApplicationCreate(Application application);

    void onActivityCreate(Activity activity);
}
