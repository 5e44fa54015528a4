/*
 * Turns a consume reply into a ConsumeInfo: parseResult writes the consumeInfo JSON object back to
 * text and maps it with Util.fromJson; if the key is missing or not an object, consumeInfo stays
 * null.
 */
package com.alritra.gamesdk.pay.model.response;

import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.pay.model.ConsumeInfo;
import com.alritra.gamesdk.util.Util;

import org.json.JSONObject;

/**
 * 钻石消耗结果集
 */
public class ConsumeInfoResult extends ResultBase<ConsumeInfoResult> {

    public ConsumeInfo consumeInfo = null;

    @Override
    protected void parseResult(JSONObject result) {
        JSONObject json = result.optJSONObject("consumeInfo");
        if (json != null) {
            consumeInfo = Util.fromJson(json.toString(), ConsumeInfo.class);
        }
    }
}
