/* Stand-in for RangersAppLog's game events (see com.bytedance.applog.AppLog): logged under "AppLog". */
package com.bytedance.applog.game;

import android.util.Log;

public class GameReportHelper {

    public static void onEventRegister(String method, boolean isSuccess) {
        Log.i("AppLog", "register " + method + " " + isSuccess);
    }

    public static void onEventLogin(String method, boolean isSuccess) {
        Log.i("AppLog", "login " + method + " " + isSuccess);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency,
                                       boolean isSuccess, int amount) {
        // name, id, num and channel are left out of the log, while RangersAppLog reports them with
        // the purchase.
        Log.i("AppLog", "purchase " + type + " " + amount + " " + currency + " " + isSuccess);
    }
}
