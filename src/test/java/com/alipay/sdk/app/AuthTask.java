/*
 * Test stand-in for the Alipay SDK's AuthTask (com.alipay.sdk:alipaysdk-android): plays the Alipay
 * app, where the user agrees and Alipay hands back an auth code. That app cannot run here (the
 * served class then answers 4000), so the test class path puts this one first.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

    /**
     * Keeps the sign string of the latest authV2 call so a test can check what was sent. It is
     * volatile so the test thread sees a write made on another thread.
     */
    public static volatile String lastSignString;

    public AuthTask(Activity activity) {
    }

    public synchronized Map<String, String> authV2(String signString, boolean showLoading) {
        lastSignString = signString;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "9000");
        result.put("memo", "");
        // The auth code is "ali" plus the absolute hash of the sign string, so the same sign
        // string always gives the same code.
        result.put("result", "success=\"true\"&result_code=\"200\"&auth_code=\"ali" + Math.abs(signString.hashCode()) + "\"&user_id=\"2088\"");
        return result;
    }
}
