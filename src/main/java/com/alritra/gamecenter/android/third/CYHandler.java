/*
 * Two static helpers for the YiDun fingerprint id. save stores it under "fpid" and does nothing
 * for a null activity. onLoginSucc sends one tracking event that adds the id to the FPSDKLogParams
 * builder.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.content.Context;

import com.alritra.gamesdk.log.gasdk.GASDKMnanger;

/**
 * Keeps the YiDun device fingerprint id on the device and reports it with each successful login.
 */
public class CYHandler {

    private static final String PREFS = "alritra_cy_fpid";

    public static void save(Activity activity, String fpid) {
        if (activity != null) {
            activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("fpid", fpid).apply();
        }
    }

    /**
     * The activity is not used; only fpid is sent.
     */
    public static void onLoginSucc(Activity activity, String fpid) {
        GASDKMnanger.getGASDK().track("sdk_c_yidun_device_login", FPSDKLogParams.getInstance().newParamsBuilder()
                .append("sdk_yidun_device_id", fpid));
    }
}
