/*
 * The single shared SDKRegistry of logout plug-ins, looked up by the sdkName a logout event
 * carries.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKLogout;

/**
 * [公共工具] 第三方登出插件，按名字登记
 */
public class LogoutSDKs extends SDKRegistry<SDKLogout> {

    private static final LogoutSDKs sIns = new LogoutSDKs();

    public static LogoutSDKs get() {
        return sIns;
    }
}
