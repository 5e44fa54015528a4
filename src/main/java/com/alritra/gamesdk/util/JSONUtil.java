/*
 * Parses text into a JSONObject, and any failure, including a top-level array or primitive that
 * fails the cast, yields an empty JSONObject instead of an exception.
 */
package com.alritra.gamesdk.util;

import org.json.JSONObject;
import org.json.JSONTokener;

public class JSONUtil {
    public static JSONObject parseJson(String result) {
        try {
            JSONTokener jsonParser = new JSONTokener(result);
            return (JSONObject) jsonParser.nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }

    }
}
