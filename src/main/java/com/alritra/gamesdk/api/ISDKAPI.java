/*
 * Defines the whole game-facing surface: initialisation, login and account binding, payment and
 * diamond spending, exit, host lifecycle forwarding, and device and SMS-code queries. Results come
 * back through SDKCallBack types. Many calls come in overload pairs that add an Activity, a game
 * id or an extras map.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.model.PayType;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The public SDK contract games code against; SDKAPI implements it.
 */
public interface ISDKAPI {
    /**
     * Two ways to initialise: loose app id, client id and server, or one InitParam. Only the
     * InitParam form declares a checked Exception.
     */
    void init(Activity act, int appId, String clientId, String server);
    void init(InitParam param) throws Exception;
    void updateServer(String server);
    void lightModeEnable();
    /**
     * The login entry points take a SDKCallBack.Login listener. thirdLogin instead takes a Context
     * and an sdkName and has no result parameter.
     */
    void loginByType(String typeName, SDKCallBack.Login loginListener);
    List<String> getRegistLoginTypes();
    void showLocalAccount(SDKCallBack.Login loginListener);
    void login(SDKCallBack.Login loginListener);
    void login(boolean singleEnable, SDKCallBack.Login loginListener);
    void thirdLogin(Context context, String sdkName);
    void switchAccount(SDKCallBack.Login loginListener);
    void switchAccount(String sdkName, SDKCallBack.Login loginListener);
    void bindAccountByMobile(SDKCallBack.Login loginListener);
    void logout();
    void logout(boolean cleanThirdSdk);
    /**
     * The pay overloads place the callback differently: the three without tyUid put
     * SDKCallBack.Pay before extraParam, and the two with tyUid put it last. gameId and extras are
     * optional additions.
     */
    void pay(String productId, String prodName, String prodCount, SDKCallBack.Pay pay, String extraParam);
    void pay(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam);
    void pay(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam, HashMap<String, String> extras);
    void pay(String productId, String prodName, String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay);
    void pay(String productId, String prodName, String prodCount, String tyUid, int gameId, String extraParam, SDKCallBack.Pay pay);
    /**
     * consumeDiamond mirrors the pay overloads and their argument orders exactly.
     */
    void consumeDiamond(String productId, String prodName, String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay);
    void consumeDiamond(String productId, String prodName, String prodCount, String tyUid, int gameId, String extraParam, SDKCallBack.Pay pay);
    void consumeDiamond(String productId, String prodName, String prodCount, SDKCallBack.Pay pay, String extraParam);
    void consumeDiamond(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam);
    void consumeDiamond(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam, HashMap<String, String> extras);
    /**
     * charge and payNew take prebuilt PayEventData objects instead of loose product fields; payNew
     * also takes the chosen PayType.
     */
    void charge(PayEventData.PayReq payReq, SDKCallBack.Base1 pay);
    void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay pay);
    /**
     * Passes a command string and answers through SDKCallBack.Extend.
     */
    void thirdExtend(String cmdStr, SDKCallBack.Extend callback);
    /**
     * exit has a variant naming an SDK and one without a name. finalExit takes only a name and no
     * callback.
     */
    void exit(String sdkName, SDKCallBack.Exit exitcallBack);
    void exit(SDKCallBack.Exit exitcallBack);
    void finalExit(String sdkName);
    ServerLangEnum getCurrentServerLanguage();
    void setServerLanguage(ServerLangEnum serverLanguage);
    /**
     * Host lifecycle hooks: the game forwards its Application and Activity callbacks here, with
     * separate entries for the launcher activity's create, new intent and resume.
     */
    void onApplicationCreate(Application application);
    boolean onPluginCreate(Application application);
    void onAttachBaseContext(Context base, Application app);
    void onConfigurationChanged(Configuration config);
    void onActivityCreate(Activity act);
    void onLauncherActivityCreate(Activity activity);
    void onBackPressed(Activity act);
    void onActivityDestroy(Activity act);
    void onActivityStop(Activity act);
    void onActivityPause(Activity act);
    void onActivityRestart(Activity act);
    void onActivityStart(Activity act);
    void onNewIntent(Intent intent);
    void onLauncherNewIntent(Intent intent);
    void onLauncherResume(Activity activity);
    void onActivityResume(Activity act);
    void onActivityResult(int requestCode, int resultCode, Intent data);
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    void onActivitySaveInstanceState(Bundle outState);
    void onActivityRestoreInstanceState(Bundle savedInstanceState);
    /**
     * Takes a mobile number and a type string. getSnsInfo reports an SnsInfo, and the next three
     * methods take one to log in, check or bind.
     */
    void getV6VerfyCode(String mobile, String type, SDKCallBack.Base1 callback);
    void getSnsInfo(String typeName, SDKCallBack<SnsInfo> snsInfoListener);
    void loginBySnsInfo(SnsInfo snsInfo, SDKCallBack.Login callback);
    void checkSnsInfo(SnsInfo snsInfo, SDKCallBack.Base1 callback);
    void bindBySnsId(SnsInfo snsInfo, String token, SDKCallBack.Base1 listener);
    void checkDevice(SDKCallBack.Base1 callback);
    void loginByToken(String token, SDKCallBack.Login listener);
    /**
     * Two forms: a plain Base1 result, or a SDKCallBack.DeviceInfo callback.
     */
    void getDeviceId(SDKCallBack.Base1 deviceCallback);
    void getDeviceId(SDKCallBack.DeviceInfo deviceInfoCallback);
    void getFingerPointInfo(SDKCallBack.FingerPointInfo fingerPointInfoCallback);
    void getLiveDetectInfo(SDKCallBack.LiveDetectInfo liveDetectInfoCallback, JSONObject extraData);
    /**
     * Each phone-code, bind-check and password method has a twin that adds an Activity as its last
     * argument. requestBindVerifyCode also takes the user id.
     */
    void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> callBack);
    void requestLoginVerifyCode(String mobile, SDKCallBack<JSONObject> callBack, Activity act);
    void requestBindVerifyCode(String mobile, String uid, SDKCallBack<JSONObject> callBack);
    void requestBindVerifyCode(String mobile, String uid, SDKCallBack<JSONObject> callBack, Activity act);
    void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login callback);
    void loginByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login callback, Activity activity);
    void bindByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login callback);
    void bindByVerifyCode(String mobile, String verifyCode, SDKCallBack.Login callback, Activity activity);
    void checkUserIsBindMobile(String uid, SDKCallBack<JSONObject> callBack, Activity act);
    void checkUserIsBindMobile(String uid, SDKCallBack<JSONObject> callBack);
    void loginByPwd(String name, String pwd, SDKCallBack.Login callback);
    void loginByPwd(String name, String pwd, SDKCallBack.Login callback, Activity activity);
    ExtendAPI getExtendAPI();
}
