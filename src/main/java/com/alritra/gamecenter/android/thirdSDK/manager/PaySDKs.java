/*
 * The single shared SDKRegistry of pay plug-ins, looked up by the paytype of a pay order.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import com.alritra.gamecenter.android.thirdSDK.SDKPay;

/**
 * [公共工具] 支付方式（paytype）插件，按名字登记
 */
public class PaySDKs extends SDKRegistry<SDKPay> {

    private static final PaySDKs sIns = new PaySDKs();

    public static PaySDKs get() {
        return sIns;
    }
}
