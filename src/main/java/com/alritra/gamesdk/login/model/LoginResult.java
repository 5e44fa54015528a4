/*
 * Parses a login response into the logged-in account, the accounts bound to the same phone, and
 * the exitSDK string. Util.fromJson maps the whole response object onto LoginInfo, while each
 * userList entry is mapped separately onto ServerUserInfo.
 */
package com.alritra.gamesdk.login.model;

import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginResult extends ResultBase<LoginResult> implements Serializable{
	public LoginInfo loginInfo      = null;		// 登录信息
    public ArrayList<ServerUserInfo> bindList = null;   //当前手机绑定的列表
    public String exitSDK = null;

	@Override
	protected void parseResult(JSONObject result) {
		// result is used without a null check, so it must be non-null; a missing exitSDK key
		// yields an empty string.
		exitSDK = result.optString("exitSDK");
		loginInfo = Util.fromJson(result.toString(),LoginInfo.class);

        JSONArray array = result.optJSONArray("userList");
        if (array != null && array.length() > 0) {
            int listCnt = array.length();
            for (int i = 0; i < listCnt; ++i) {
                JSONObject userJson = array.optJSONObject(i);
                if (userJson != null) {
                	
                   ServerUserInfo alritraGameUserInfo= Util.fromJson(userJson.toString(), ServerUserInfo.class);
                   if(alritraGameUserInfo!=null){
                	   // The list is created lazily, so bindList stays null, not empty, when
                	   // userList is absent, empty or has no entry that maps.
                	   if(bindList==null){
                		   bindList = new ArrayList<ServerUserInfo>();
                	   }
                	   bindList.add(alritraGameUserInfo);
                   }
                }
            }
        }
	}
}
