/*
 * Stand-in for ByteDance/Volcengine RangersAppLog (com.bytedance.applog): instead of reporting to the
 * AppLog servers it writes each call to the Android log under the tag "AppLog". Only the members the
 * SDK calls.
 */
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public class AppLog {

    public static void setEncryptAndCompress(boolean enable) {
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        Log.i("AppLog", "init " + config.getAid() + " " + config.getChannel());
    }

    public static void onEventV3(String event, JSONObject params) {
        Log.i("AppLog", "onEventV3 " + event + " " + params);
    }

    /**
     * The id is only logged, so later onEventV3 lines carry none, while RangersAppLog attaches it
     * to later events.
     */
    public static void setUserUniqueID(String id) {
        Log.i("AppLog", "setUserUniqueID " + id);
    }
}
