/*
 * The single shared SDKRegistry of login plug-ins, looked up by the sdkName that login events
 * carry.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogin;

/**
 * [公共工具] 第三方登录插件，按名字登记
 */
public class LoginSDKs extends SDKRegistry<SDKLogin> {

    private static final LoginSDKs sIns = new LoginSDKs();

    public static LoginSDKs get() {
        return sIns;
    }
}
