/*
 * Turns a server's login-configuration JSON into a LoginConfig held in loginConfig, through the
 * parseResult hook that ResultBase subclasses override. It copies three boolean flags and a tips
 * string with opt lookups. It then converts each element of the sdks array to an SdkInfo through
 * Util.fromJson and records the first one flagged force as forceLogin.
 */
package com.alritra.gamesdk.login.model;

import android.text.TextUtils;

import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.model.response.ResultBase;
import com.alritra.gamesdk.util.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginConfigResult extends ResultBase<LoginConfigResult>{
    /**
     * Assigned only in parseResult, so it stays null if parsing never ran or was given a null
     * object.
     */
    public LoginConfig loginConfig ;
    public LoginConfigResult(){
        super();
    }

    @Override
    protected void parseResult(JSONObject json) {
        if(json != null){
            loginConfig = new LoginConfig();
            // optBoolean and optString give false and an empty string for missing keys, so an
            // absent flag reads as off instead of throwing.
            loginConfig.local = json.optBoolean("local");
            loginConfig.snsIdVisible =  json.optBoolean("snsIdVisible");
            loginConfig.account =  json.optBoolean("account");
            loginConfig.tips =  json.optString("tips");
            JSONArray array = json.optJSONArray("sdks");
            // sdks is assigned only when the array has at least one element; otherwise it keeps
            // whatever LoginConfig starts with.
            if(array!=null && array.length()>0){
                int length = array.length();
                loginConfig.sdks = new ArrayList<LoginConfig.SdkInfo>();
                for (int i = 0;i< length;i++){
                    LoginConfig.SdkInfo tempSdkInfo = Util.fromJson(array.optJSONObject(i).toString(), LoginConfig.SdkInfo.class);
                    // the first SDK flagged as forced becomes the forced login
                    if (TextUtils.isEmpty(loginConfig.forceLogin) && tempSdkInfo.force) {
                        loginConfig.forceLogin = tempSdkInfo.name;
                    }
                    loginConfig.sdks.add(tempSdkInfo);
                }
            }

        }
    }


}
