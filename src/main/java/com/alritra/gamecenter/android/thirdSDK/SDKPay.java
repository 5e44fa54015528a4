/*
 * The plug-in payment contract: each of the two steps gets the whole PayData of one purchase.
 */
package com.alritra.gamecenter.android.thirdSDK;

import com.alritra.gamesdk.event.data.PayEventData;

/**
 * [公共工具] 第三方支付：order 先向服务器下单，成功后调用 pay。
 */
public interface SDKPay extends SDK {

    void order(PayEventData.PayData payData);

    void pay(PayEventData.PayData payData);
}
