/*
 * Test stand-in for the Alipay SDK's PayTask (com.alipay.sdk:alipaysdk-android): plays the Alipay
 * app, which cannot run here (the served class then answers a failure), so the test class path
 * puts this one first. payV2 runs the test's "user pays" step and answers the resultStatus
 * the test chose.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /**
     * These fields are static, so a test sets them once through answer and every PayTask that the
     * code under test creates sees them. The default status is 9000.
     */
    public static volatile String status = "9000";
    public static volatile Runnable onPay;
    public static volatile String lastOrderStr;

    /** What the next payV2 answers, and what the user does in Alipay before that. */
    public static void answer(String resultStatus, Runnable userAction) {
        status = resultStatus;
        onPay = userAction;
        // Cleared here, so lastOrderStr only shows an order sent after this answer was set.
        lastOrderStr = null;
    }

    public PayTask(Activity activity) {
    }

    public synchronized Map<String, String> payV2(String orderStr, boolean showLoading) {
        lastOrderStr = orderStr;
        if (onPay != null) {
            // The user action runs on the caller's thread before the result is built, so the
            // test's step is finished by the time payV2 returns.
            onPay.run();
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "memo " + status);
        result.put("result", "");
        return result;
    }
}
