/*
 * An eagerly created registry of SDKExitGame plug-ins; get always returns the same single
 * instance.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExitGame;

/**
 * [公共工具] 退出游戏插件，按名字登记
 */
public class ExitGameSDKs extends SDKRegistry<SDKExitGame> {

    private static final ExitGameSDKs sIns = new ExitGameSDKs();

    public static ExitGameSDKs get() {
        return sIns;
    }
}
