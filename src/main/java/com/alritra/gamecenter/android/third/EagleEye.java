/*
 * Gathers brand, model, OS release, API level and screen size as JSON and hands them to the
 * callback synchronously, on the caller's thread.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;

import com.alritra.gamesdk.api.SDKCallBack;

import org.json.JSONObject;

/**
 * Collects the device attributes sent with the fingerprint query ("device_attr"). The callback gets
 * code 0 and the attributes, or code 1 and null when they cannot be read.
 */
public class EagleEye {

    private static final String VERSION = "1.0";

    public static String getVersion() {
        return VERSION;
    }

    /**
     * timeoutMs is not read, and the answer is given before this returns. For example, a 1080 by
     * 2400 pixel display gives "1080x2400".
     */
    public static void getAction(Activity activity, SDKCallBack<JSONObject> callback, long timeoutMs) {
        try {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            JSONObject attrs = new JSONObject()
                    .put("brand", Build.BRAND)
                    .put("model", Build.MODEL)
                    .put("os_version", Build.VERSION.RELEASE)
                    .put("sdk_int", Build.VERSION.SDK_INT)
                    .put("screen", dm.widthPixels + "x" + dm.heightPixels);
            callback.call(0, attrs, "");
        } catch (Exception e) {
            callback.call(1, null, e.getMessage());
        }
    }
}
