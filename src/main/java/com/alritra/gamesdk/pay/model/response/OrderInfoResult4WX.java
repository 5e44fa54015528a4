/*
 * Parses the WeChat order response into an OrderInfo. Unlike OrderInfoResult, it reads the payment
 * data from payData, which sits beside chargeInfo rather than inside it.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 获取订单号接口返回的定单信息结果集
 */
public class OrderInfoResult4WX extends OrderInfoResultBase<OrderInfoResult4WX> {

    @Override
    protected void parseResult(JSONObject result) {

        JSONObject json = result.optJSONObject("chargeInfo"); // 服务端返回的订单信息
        if (json != null)
            orderInfo = Util.fromJson(json.toString(), OrderInfo.class);
        if (orderInfo != null) {
            orderInfo.chargeData = result.optJSONObject("payData"); // 服务端返回的支付数据信息
        }
    }

}
