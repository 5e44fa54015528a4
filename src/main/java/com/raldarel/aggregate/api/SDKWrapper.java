/*
 * A contract in two halves. The on* methods mirror Application and Activity lifecycle events and
 * return nothing. The account, payment and extension calls take string arguments and never return
 * a result directly. Calls without a callback, such as updateServer, logout, setUserId, log and
 * setYidunUIPrivacyURLString, give the game no way to learn their outcome.
 */
package com.raldarel.aggregate.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.SDKAdapter.IUnityCallBack;

/**
 * What the game calls for the SDK (implemented by impl.SDKWrapperImpl): lifecycle hooks, and string
 * calls whose result comes back through an IUnityCallBack.
 */
public interface SDKWrapper {

    /**
     * Takes the game's Activity together with a numeric appId, a clientId and a server string.
     */
    void initSDK(Activity activity, int appId, String clientId, String server);
    void onApplicationCreate(Application application);
    void onApplicationAttachBaseContext(Application application, Context base);
    void onActivityCreate(Activity activity);
    /**
     * This overload also passes the saved instance state, so onCreate can be forwarded with or
     * without its Bundle.
     */
    void onActivityCreate(Activity activity, Bundle saveInstanceState);
    /**
     * Configuration changes are forwarded with the Application rather than an Activity.
     */
    void onConfigurationChanged(Application application, Configuration newConfig);
    void onActivityStart(Activity activity);
    void onActivityRestart(Activity activity);
    void onActivityResume(Activity activity);
    void onActivityPause(Activity activity);
    void onActivityStop(Activity activity);
    void onActivityDestroy(Activity activity);
    /**
     * Forwards the request code, result code and data Intent unchanged.
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    void onActivityBackPressed(Activity activity);
    void onActivityNewIntent(Activity activity, Intent intent);
    void getPhoneBindVerify(String phoneNum, String type, IUnityCallBack callBack);
    void bindAndLoginWithPhone(String phoneNum, String code, IUnityCallBack callBack);
    void getPhoneLoginVerify(String phoneNum, IUnityCallBack callBack);
    void loginByToken(String strToken, IUnityCallBack callBack);
    void loginByType(String typeName, IUnityCallBack callBack);
    void loginByGuest(String uuid, IUnityCallBack callBack);
    void loginWithPhone(String phoneNum, String code, IUnityCallBack callBack);
    void loginByPwd(String account, String pwd, IUnityCallBack callBack);
    void loginBySns(String snsInfo, IUnityCallBack callBack);
    void setYidunUIPrivacyURLString(String url);
    void getSnsInfo(String typeName, IUnityCallBack callBack);
    void getLoginData(IUnityCallBack callBack);
    void getLoginLastType(IUnityCallBack callBack);
    void checkPhoneReg(String phoneNum, IUnityCallBack callBack);
    /**
     * Takes a type name and an account id, and reports the outcome through the callback.
     */
    void bindAccount(String typeName, String alritraId, IUnityCallBack callBack);
    void checkIdentity(String typeName, IUnityCallBack callBack);
    void getServer(String des, IUnityCallBack callBack);
    /**
     * Changes the server string with no callback, unlike getServer, which answers through one.
     */
    void updateServer(String server);
    void pay(String msg, IUnityCallBack callBack);
    void thirdExtend(String content, IUnityCallBack callFunction);
    /**
     * Like thirdExtend but carries a second string, msg, alongside the content.
     */
    void thirdExtendWithCallback(String content, String msg, IUnityCallBack callFunction);
    void getPayTypes(String msg, IUnityCallBack callBack);
    void exitGame(String msg, IUnityCallBack callBack);
    /**
     * Has a force flag and no callback, so the result of a logout is never reported through this
     * call.
     */
    void logout(String msg, boolean force);
    void nicaiEncode(String message, IUnityCallBack callBack);
    void setUserId(String userId);
    void log(String msg);
}
