/*
 * An eagerly created registry of SDKExtend plug-ins; get always returns the same instance.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKExtend;

/**
 * [公共工具] 扩展接口插件，按名字登记
 */
public class ExtendSDKs extends SDKRegistry<SDKExtend> {

    private static final ExtendSDKs sIns = new ExtendSDKs();

    public static ExtendSDKs get() {
        return sIns;
    }
}
