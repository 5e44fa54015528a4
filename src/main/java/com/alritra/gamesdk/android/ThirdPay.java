/*
 * Keeps process-wide pay info as one static JSON object whose "appid" entry holds string pairs.
 * For example, setPayInfo("k","v") makes getPayInfo() return {"appid":{"k":"v"}}.
 */
package com.alritra.gamesdk.android;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPay{
	private static JSONObject payinfojson= new JSONObject();

	public static String getPayInfo(){
		return payinfojson.toString();
	}

	/**
	 * Reuses any existing appid object, so setting a key again overwrites its value.
	 */
	public static void setPayInfo(String key, String value){
		JSONObject appidInfo;
		if (payinfojson.optJSONObject("appid")!=null){
			appidInfo =payinfojson.optJSONObject("appid");
		}else {
			appidInfo =new JSONObject();
		}
		try {
			appidInfo.put(key,value);
			payinfojson.put("appid",appidInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
