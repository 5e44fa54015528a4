/*
 * Data carriers for login events: Login gathers the context, the callbacks and the string options
 * that a third-party login or extend command needs, all in public fields the publisher fills.
 */
package com.alritra.gamesdk.event.data;

import android.content.Context;
import android.os.Bundle;

import com.alritra.gamesdk.api.SDKCallBack;

import java.util.HashMap;

/**
 * 登录相关事件的数据.
 */
public class LoginEventData {

    /** 交给第三方 SDK 的登录/扩展命令 */
    public static class Login {
        public Context context;
        public SDKCallBack.Login login;
        public SDKCallBack.Exit exit;
        public SDKCallBack.Extend extend;
        public HashMap<String, String> extras;
        public String sdkName;
        public String thirdExtendInfo;
        public String internalChannelName;
    }

    /** 只要第三方结果, 不走 SDK 登录 */
    public static abstract class SDKDirectlyLogin extends Login {

        public abstract void onGetSnsIdSuc(String snsId, String snsToken, Bundle extras, SDKCallBack.Sns listener);

        public abstract void onGetSnsIdFail(int code, String msg);

        public abstract void onGetToken(String token);
    }
}
