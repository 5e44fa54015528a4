/*
 * Concrete ResultBase whose parseResult hook ignores the result object, so it adds no fields of
 * its own.
 */
package com.alritra.gamesdk.data;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * A server reply read only for its envelope (code, info, json).
 */
public class ApiResult extends ResultBase<ApiResult> {

    @Override
    protected void parseResult(JSONObject result) {
    }
}
