/*
 * An eagerly created registry of SDKDestroy plug-ins; get always returns the same instance.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;

/**
 * [公共工具] 退出与销毁插件，按名字登记
 */
public class DestroySDKs extends SDKRegistry<SDKDestroy> {

    private static final DestroySDKs sIns = new DestroySDKs();

    public static DestroySDKs get() {
        return sIns;
    }
}
