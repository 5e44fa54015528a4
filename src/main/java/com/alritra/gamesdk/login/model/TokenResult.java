/*
 * Fills token from the "token" key of the result object; optString never returns null, so token is
 * non-null after parsing even when the key is absent.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.model.response.ResultBase;

import org.json.JSONObject;

/**
 * Reply of the calls that hand out a login token (guest, password, SMS code, bind).
 */
public class TokenResult extends ResultBase<TokenResult> {
    public String token = null;

    @Override
    protected void parseResult(JSONObject result) {
        token = result.optString("token");
    }
}
