/*
 * Plug-in hooks for exiting the game, with optional login data, and for the activity being
 * destroyed.
 */
package com.alritra.gamecenter.android.thirdSDK;

import android.app.Activity;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * [公共工具] 退出与销毁
 */
public interface SDKDestroy extends SDK {

    void exit(LoginEventData.Login... login);

    void onActivityDestroy(Activity activity);
}
