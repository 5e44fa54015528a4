/*
 * Parses the order-creation response by turning the chargeInfo object into an OrderInfo and
 * attaching its nested chargeData object as raw JSON.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.pay.model.OrderInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 获取订单号接口返回的定单信息结果集
 */
public class OrderInfoResult extends OrderInfoResultBase<OrderInfoResult> {

    @Override
    protected void parseResult(JSONObject result) {

        JSONObject json = result.optJSONObject("chargeInfo");
        if (json != null) {
            orderInfo = Util.fromJson(json.toString(), OrderInfo.class);
            // Util.fromJson may yield null, so chargeData is set only on an OrderInfo that was
            // actually built.
            if (orderInfo != null) {
                orderInfo.chargeData = json.optJSONObject("chargeData");
            }
        }
    }
}
