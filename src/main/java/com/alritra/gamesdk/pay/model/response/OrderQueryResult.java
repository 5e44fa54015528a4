/*
 * Turns an order query reply into a QueryInfo: parseResult writes the queryInfo JSON object back
 * to text and maps it with Util.fromJson; if the key is missing or holds no object, queryInfo
 * stays null.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.QueryInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 查询订单结果集
 */
public class OrderQueryResult extends ResultBase<OrderQueryResult> {

    public QueryInfo queryInfo = null;

    @Override
    protected void parseResult(JSONObject result) {
        JSONObject json = result.optJSONObject("queryInfo");
        if (json != null) {
            queryInfo = Util.fromJson(json.toString(), QueryInfo.class);
        }
    }
}
