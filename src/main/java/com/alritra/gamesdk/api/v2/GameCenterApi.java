/*
 * Eagerly created singleton that gives the game login, exit and feature-lookup calls, each handed
 * on to SDKAPI, the exit manager or SDKWrapper.
 */
package com.alritra.gamesdk.api.v2;

import android.text.TextUtils;

import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.util.SDKLog;

public class GameCenterApi {

    private static final GameCenterApi sIns = new GameCenterApi();

    public static GameCenterApi getInstance() {
        return sIns;
    }

    public void login(final LoginParam param, final SDKCallBack.Login loginListener) {
        SDKLog.i("GameCenterApi,login begin");
        String forceLoginSDKName = SDKWrapper.getInstance().getForceLoginSDKName();
        // Logs before and after, and logs in with whichever SDK name SDKWrapper reports as forced;
        // loginListener gets the outcome from SDKAPI.
        SDKAPI.getIns().loginByType(forceLoginSDKName, loginListener);
        SDKLog.i("GameCenterApi,login end");
    }

    public void exitGame(final ExitParam exitParam, final ExitCallback callback) {
        GameCenterExitGameManager.getInstance().exitGame(exitParam, callback);
    }

    /**
     * Looks up feature in SDKWrapper's string data and falls back on null or empty: for example, a
     * stored "" with default "1" returns "1".
     */
    public String featureDetail(String feature, final String defaultValue) {
        SDKLog.d("featureDetail, feature:" + feature + ",defaultValue:" + defaultValue);
        String value = SDKWrapper.getInstance().getStringData(feature);
        SDKLog.d("featureDetail, value:" + value);
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        return value;
    }
}
