/*
 * Plug-in hooks for a first third-party login and for switching accounts.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.LoginEventData;

/**
 * [公共工具] 第三方登录
 */
public interface SDKLogin extends SDK {

    void login(LoginEventData.Login login);

    void switchLogin(LoginEventData.Login login);
}
