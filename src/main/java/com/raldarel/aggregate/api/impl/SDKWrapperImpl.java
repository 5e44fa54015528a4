/*
 * Adapts a game-facing wrapper interface to the SDKAPI singleton. Most lifecycle callbacks are
 * forwarded directly, and each request (login, phone verification, binding, identity check,
 * payment, extend, exit) is issued asynchronously, with the SDK's result code turned into
 * onSuccess or onError on an IUnityCallBack, where code 0 means success. Payment takes two steps:
 * charge fetches the store's payment types, then doPay picks the entry matching the request's
 * payType and calls payNew. The login calls share SingleLoginCallback, which returns failures as
 * JSON with the code added. The only instance state is the AggregateAPI given to the constructor,
 * used to push the Baidu init result and to report JSON errors.
 */
package com.raldarel.aggregate.api.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.SDKAdapter.IUnityCallBack;
import com.raldarel.aggregate.api.AggregateAPI;
import com.raldarel.aggregate.api.SDKWrapper;
import com.raldarel.aggregate.api.utils.JSONHelper;
import com.alritra.gamesdk.api.LightModeHelper;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SDKWrapperImpl implements SDKWrapper {
    private final static String TAG = "Domestic.SDKWrapperImpl";
    /**
     * Evaluated once when the class loads, so changing the tag's log level at runtime has no
     * effect until the process restarts. The tag is 23 characters, which is the longest tag
     * Log.isLoggable accepts on Android versions before API 24; a longer tag throws there.
     */
    private final static boolean DEBUG = Log.isLoggable(TAG, Log.DEBUG);

    /**
     * May be null; every use in this class checks it first. It is the channel for the "InitSDK_CB"
     * message and for sendError reports when JSON handling fails.
     */
    private final AggregateAPI aggregateAPI;

    public SDKWrapperImpl(AggregateAPI aggregateAPI) {
        this.aggregateAPI = aggregateAPI;
    }

    @Override
    public void initSDK(final Activity activity, int appId, String clientId, String server) {
        if (DEBUG) {
            Log.d(TAG, "initSDK appId: " + appId
                    + ", clientId: " + clientId
                    + ", server: " + server
            );
        }
        // The SDK is initialised before the Baidu probe, so the extend call below goes to an SDK
        // that is already set up.
        SDKAPI.getIns().init(activity, appId, clientId, server);
        if(isBaidu()){
            //调用百度快速初始化
            try {
                JSONObject json = new JSONObject();
                // The payload sent to thirdExtend is {"action":"init"}.
                json.put("action", "init");
                SDKAPI.getIns().thirdExtend(json.toString(), new SDKCallBack.Extend() {
                    @Override
                    public void callback(int code, String msg) {
                        if(DEBUG){
                            Log.d(TAG,"code:" + code +", msg: " + msg);
                        }
                        try {
                            JSONObject json = new JSONObject();
                            // initSDK has no IUnityCallBack, so the outcome is pushed as
                            // {"code":..,"msg":..} through aggregateAPI.sendMessage under the name
                            // "InitSDK_CB".
                            json.put("code", code);
                            json.put("msg", msg);
                            if (aggregateAPI != null) {
                                if (DEBUG) {
                                    Log.d(TAG, "CallBackFunctionName_InitSDKBack obj:" + json.toString());
                                }
                                aggregateAPI.sendMessage("InitSDK_CB", json.toString());
                            }
                        } catch (JSONException e) {
                            Log.e(TAG, "thirdExtend callback err:", e);
                        }
                    }
                });
            } catch (JSONException e) {
                Log.e(TAG, "thirdExtend err:", e);
            }
        }
    }

    /**
     * 该方法检测是否为百度包，若为普通包，不会抛出异常
     * @return true or false
     */
    private static boolean isBaidu(){
        // Class.forName throws when the Baidu SDK class is not in the package, and any exception
        // maps to false. Nothing is cached, so the probe runs again on every initSDK call.
        boolean isBdSDK = true;
        try{
            Class.forName("com.baidu.gamesdk.BDGameSDK");
        }catch(Exception e){
            isBdSDK = false;
        }
        return isBdSDK;
    }

    @Override
    public void onApplicationCreate(Application application) {
        SDKAPI.getIns().onApplicationCreate(application);
        // Light mode is switched on right after the SDK handles application creation, on every
        // call.
        SDKAPI.getIns().lightModeEnable();
    }

    @Override
    public void onApplicationAttachBaseContext(Application application, Context base) {
        // The SDK takes the arguments in the opposite order: base context first, then the
        // application.
        SDKAPI.getIns().onAttachBaseContext(base, application);
    }

    @Override
    public void onActivityCreate(Activity activity) {
        SDKAPI.getIns().onActivityCreate(activity);
    }

    /**
     * Only the single-argument overload reaches the SDK; this Bundle overload does nothing.
     */
    @Override
    public void onActivityCreate(Activity activity, Bundle saveInstanceState) {

    }

    @Override
    public void onConfigurationChanged(Application application, Configuration newConfig) {
        SDKAPI.getIns().onConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityStart(Activity activity) {
        SDKAPI.getIns().onActivityStart(activity);
    }

    @Override
    public void onActivityRestart(Activity activity) {
        SDKAPI.getIns().onActivityRestart(activity);
    }


    @Override
    public void onActivityResume(Activity activity) {
        SDKAPI.getIns().onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        SDKAPI.getIns().onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        SDKAPI.getIns().onActivityStop(activity);
    }


    @Override
    public void onActivityDestroy(Activity activity) {
        SDKAPI.getIns().onActivityDestroy(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The activity is not passed on; the SDK receives only the request code, result code and
        // intent.
        SDKAPI.getIns().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Back presses are not forwarded to the SDK.
     */
    @Override
    public void onActivityBackPressed(Activity activity) {

    }

    @Override
    public void onActivityNewIntent(Activity activity, Intent intent) {
        SDKAPI.getIns().onNewIntent(intent);
    }


    @Override
    public void getPhoneBindVerify(String phoneNum, String type, final IUnityCallBack callBack) {
        // On code 0 the caller receives the whole response JSON as text; otherwise it receives the
        // SDK message. With a null callBack the result is dropped.
        SDKAPI.getIns().requestBindVerifyCode(phoneNum, type, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getPhoneBindVerify code: " + code
                            + ", json: " + json
                            + ", msg: " + msg
                    );
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void bindAndLoginWithPhone(String phoneNum, String code, final IUnityCallBack callBack) {
        // Uses the shared login adapter, so a failed bind comes back as JSON carrying the code,
        // the same as the other login calls.
        SDKAPI.getIns().bindByVerifyCode(phoneNum, code, new SingleLoginCallback(callBack, "bindAndLoginWithPhone"));
    }

    @Override
    public void getPhoneLoginVerify(String phoneNum, final IUnityCallBack callBack) {
        SDKAPI.getIns().requestLoginVerifyCode(phoneNum, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getPhoneLoginVerify code: " + code
                            + ", json: " + json
                            + ", msg: " + msg
                    );
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void loginByToken(String strToken, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByToken");
        }
        // The tag string only labels debug log lines; it does not change how the result is
        // handled.
        SDKAPI.getIns().loginByToken(strToken, new SingleLoginCallback(callBack, "loginByToken"));
    }

    @Override
    public void loginByType(String typeName, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByType typeName: " + typeName);
        }
        SDKAPI.getIns().loginByType(typeName, new SingleLoginCallback(callBack, "loginByType"));
    }

    @Override
    public void loginByGuest(String uuid, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByGuest type: " + uuid);
        }
        // The uuid is only logged. A guest login is a loginByType with the fixed type "tyGuest",
        // so its debug logs are labelled "loginByType".
        loginByType("tyGuest", callBack);
    }

    @Override
    public void loginWithPhone(String phoneNum, String code, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginWithPhone phone: " + phoneNum);
        }
        SDKAPI.getIns().loginByVerifyCode(phoneNum, code, new SingleLoginCallback(callBack, "loginWithPhone"));
    }

    @Override
    public void loginByPwd(String account, String pwd, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginByPwd account: " + account);
        }
        SDKAPI.getIns().loginByPwd(account, pwd, new SingleLoginCallback(callBack, "loginByPwd"));
    }

    @Override
    public void loginBySns(String snsInfo, IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "loginBySns snsInfo: " + snsInfo);
        }
        // The caller's JSON text is turned into an SnsInfo by JSONHelper before the SDK is called.
        SnsInfo info = JSONHelper.fromJson(snsInfo, SnsInfo.class);
        SDKAPI.getIns().loginBySnsInfo(info, new SingleLoginCallback(callBack, "loginBySns"));
    }

    @Override
    public void setYidunUIPrivacyURLString(String url) {

    }

    @Override
    public void getSnsInfo(final String typeName, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "getSnsInfo typeName: " + typeName);
        }

        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "getSnsInfo SDKCallBack code: " + code
                            + ", snsInfo: " + snsInfo
                            + ", msg: " + msg
                    );
                }
                if (code == 0) {
                    if (callBack != null) {
                        // The SnsInfo is serialised with JSONHelper.toJson, the same helper
                        // loginBySns uses to parse it, so this string can be passed back into
                        // loginBySns.
                        callBack.onSuccess(JSONHelper.toJson(snsInfo));
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void getLoginData(IUnityCallBack callBack) {
        // With a null callBack the lookup is skipped entirely.
        if (callBack != null) {
            String info = LightModeHelper.getInstance().getLoginData();
            if (DEBUG) {
                Log.d(TAG, "getLoginData info: " + info);
            }
            // Both null and empty strings count as no stored login data and produce onError.
            if (info == null || info.length() == 0) {
                callBack.onError("Not found Login Data.");
            } else {
                callBack.onSuccess(info);
            }
        }
    }

    @Override
    public void getLoginLastType(IUnityCallBack callBack) {
        if (callBack != null) {
            String info = LightModeHelper.getInstance().getLastLoginType();
            if (DEBUG) {
                Log.d(TAG, "getLoginLastType info: " + info);
            }
            // Same rule as getLoginData: a null or empty type is reported as an error.
            if (info == null || info.length() == 0) {
                callBack.onError("Not found Login Last Type.");
            } else {
                callBack.onSuccess(info);
            }
        }
    }


    @Override
    public void checkPhoneReg(String phoneNum, final IUnityCallBack callBack) {
        // On code 0 the caller receives the full response JSON; how registration is encoded in it
        // is left to the caller.
        SDKAPI.getIns().checkUserIsBindMobile(phoneNum, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int code, JSONObject json, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "checkPhoneReg code: " + code
                            + ", json: " + json
                            + ", msg: " + msg
                    );
                }
                if (code == 0) {
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } else {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    /**
     * Two asynchronous steps. First fetch the SNS info for typeName, then bind it to alritraId. A
     * failed fetch or a null SnsInfo ends in onError with the fetch message, and the bind is never
     * attempted.
     */
    @Override
    public void bindAccount(String typeName, final String alritraId, final IUnityCallBack callBack) {
        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, final SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "bindAccount code: " + code
                            + ", snsInfo: " + snsInfo
                            + ", msg: " + msg);
                }
                if (code == 0 && snsInfo != null) {
                    // The inner code and msg shadow the outer ones, so the caller sees the bind
                    // step's message, not the fetch step's.
                    SDKAPI.getIns().bindBySnsId(snsInfo, alritraId, new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            if (DEBUG) {
                                Log.d(TAG, "bindBySnsId code: "
                                        + code + ", msg: "
                                        + msg);
                            }
                            if (code == 0) {
                                if (callBack != null) {
                                    callBack.onSuccess(msg);
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(msg);
                                }
                            }
                        }
                    });
                } else {
                    // Logged through SDKLog whether or not DEBUG is set.
                    SDKLog.i("BindAccount  getSnsInfo fail for " + msg);
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        });
    }

    @Override
    public void checkIdentity(String typeName, final IUnityCallBack callBack) {
        if (DEBUG) {
            Log.d(TAG, "checkIdentity typeName: " + typeName);
        }
        // The same two-step flow as bindAccount, but the second step asks whether the SNS identity
        // exists. A completed check is reported through onSuccess with a code inside the JSON, not
        // through onError.
        SDKAPI.getIns().getSnsInfo(typeName, new SDKCallBack<SnsInfo>() {
            @Override
            public void call(int code, final SnsInfo snsInfo, String msg) {
                if (DEBUG) {
                    Log.d(TAG, "checkIdentity getSnsInfo code: " + code
                            + ", snsInfo: " + snsInfo
                            + ", msg: " + msg);
                }
                if (code == 0 && snsInfo != null) {
                    SDKAPI.getIns().checkSnsInfo(snsInfo, new SDKCallBack.Base1() {
                        @Override
                        public void callback(int code, String msg) {
                            if (DEBUG) {
                                Log.d(TAG, "checkIdentity code: " + code
                                        + ", msg: " + msg);
                            }
                            if (code == 0) {
                                // Example: msg {"result":{"exist":"1"}} gives {"sns":"<snsInfo
                                // json>","code":0}. An empty msg, a missing "result", or exist "0"
                                // gives code -1. The "sns" value is stored as a JSON string, not
                                // as a nested object.
                                JSONObject json = new JSONObject();
                                try {
                                    json.put("sns", JSONHelper.toJson(snsInfo));
                                    if (TextUtils.isEmpty(msg)) {
                                        json.put("code", -1);
                                    } else {
                                        // If msg is not valid JSON, the catch below leaves json
                                        // holding only "sns" with no "code", and that object is
                                        // still delivered through onSuccess.
                                        JSONObject result = new JSONObject(msg);
                                        JSONObject jsonResult = result.optJSONObject("result");
                                        // optString returns "" for a missing key, so the equals
                                        // call is made on a string even when "exist" is absent. A
                                        // numeric 1 also matches, because optString turns it into
                                        // "1".
                                        if (jsonResult != null && jsonResult.optString("exist").equals("1")) {
                                            json.put("code", 0);
                                        } else {
                                            json.put("code", -1);
                                        }

                                    }
                                } catch (JSONException e) {
                                    if (DEBUG) {
                                        Log.e(TAG, "checkSnsInfo fail for exception ", e);
                                    }
                                    e.printStackTrace();
                                }

                                if (callBack != null) {
                                    callBack.onSuccess(json.toString());
                                }
                            } else {
                                if (callBack != null) {
                                    callBack.onError(msg);
                                }
                            }
                        }
                    });
                } else {
                    if (DEBUG) {
                        Log.d(TAG, "CheckIdentity getSnsInfo fail for " + msg);
                    }
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
                // Runs on both branches once the fetch result has been handled. On the success
                // branch it runs after checkSnsInfo has been called, not after that check reports
                // back.
                SDKCallBacks.getIns().setSnsCallbackHook(null);
            }
        });
    }

    @Override
    public void getServer(String des, IUnityCallBack callBack) {
        // Read from the SDK's own SDKWrapper singleton, a different class from the interface
        // implemented here, which is why it is fully qualified. The des argument is not used.
        String server = com.alritra.gamesdk.api.SDKWrapper.getInstance().getServer();
        if (DEBUG) {
            Log.d(TAG, "getServer server " + server);
        }
        if (callBack != null) {
            callBack.onSuccess(server);
        }
    }

    @Override
    public void updateServer(String server) {
        SDKAPI.getIns().updateServer(server);
    }

    @Override
    public void pay(String msg, final IUnityCallBack callBack) {
        try {
            // msg must be a JSON object. If parsing fails the error goes to aggregateAPI.sendError
            // and callBack is never called.
            final JSONObject jsonContent = new JSONObject(msg);
            // Step one looks up payment types using only prodId and prodName. Step two, on code 0,
            // parses the returned msg and hands its "result" object to doPay together with the
            // original request.
            getPayTypesWithCallBack(jsonContent, new SDKCallBack.Base1() {
                @Override
                public void callback(int code, String msg) {
                    // Logged at error level on every call, regardless of DEBUG.
                    SDKLog.e("====> code= " + code + "  msg= " + msg);
                    if (code == 0) {
                        try {
                            JSONObject json = new JSONObject(msg);
                            // getJSONObject throws if "result" is missing or is not an object. The
                            // caller then gets onError with the raw msg and the exception text.
                            JSONObject result = json.getJSONObject("result");
                            doPay(jsonContent, result, callBack);
                        } catch (JSONException e) {
                            if (callBack != null) {
                                callBack.onError(msg + " error: " + e.toString());
                            }
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("Pay Function Error  msg  -> " + msg + "<- error: " + e.toString(), e);
            }
        }
    }

    private final void doPay(JSONObject request, JSONObject result, IUnityCallBack callBack) {
        // Expects result.store_payment to be an array of objects, each with a "paytype". Example:
        // request payType "wx" and store_payment [{"paytype":"ali"},{"paytype":"wx"}] selects the
        // second entry. The first match wins.
        JSONArray typeArray = result.optJSONArray("store_payment");
        if (typeArray != null && typeArray.length() > 0) {
            JSONObject payType = null;
            String payCode = request.optString("payType");
            for (int i = 0; i < typeArray.length(); i++) {
                JSONObject json = typeArray.optJSONObject(i);
                String pType = json.optString("paytype");
                if (pType.equals(payCode)) {
                    payType = json;
                    break;
                }
            }
            if (payType == null) {
                if (callBack != null) {
                    callBack.onError("can not find payType!");
                }
                return;
            }
            // The whole matching store entry is deserialised into PayType, so any fields the store
            // adds are carried to payNew.
            PayType type = Util.fromJson(payType.toString(), PayType.class);
            PayEventData.PayData payData = new PayEventData.PayData();
            PayEventData.PayReq payReq = new PayEventData.PayReq();
            payReq.prodId = request.optString("prodId");
            payReq.prodName = request.optString("prodName");
            payReq.prodCount = request.optString("prodCount");
            // The game's orderId travels in appInfo.
            payReq.appInfo = request.optString("orderId");
            payData.payReq = payReq;
            // payReq is already referenced by payData, so setting gameId after that assignment
            // still reaches payNew. The value is always the fixed "-1".
            payReq.gameId = "-1";

            JSONObject extra = request.optJSONObject("extra");
            if (extra != null) {
                // Nested values in "extra" are flattened to strings by jsonToMap before being
                // attached.
                HashMap<String, String> map = jsonToMap(extra);
                payReq.extra = map;
            }

            SDKAPI.getIns().payNew(payData, type, new SDKCallBack.Pay() {
                @Override
                public void callback(int code, String msg) {
                    // Logged at error level on every call, regardless of DEBUG.
                    SDKLog.e("支付结果 code = " + code + " \n msg = " + msg);
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });
        } else {
            if (callBack != null) {
                // The same fixed text is sent whether the array is missing or empty.
                callBack.onError("typeArray != null || typeArray.length() == 0");
            }
        }
    }

    @Override
    public void thirdExtend(String content, final IUnityCallBack callFunction) {
        try {
            // Parsing and re-serialising means invalid JSON is rejected here and reported through
            // sendError, and the callback is not called. Valid content reaches the SDK in
            // normalised form, whose key order may differ from the input.
            JSONObject jsonParams = new JSONObject(content);
            SDKAPI.getIns().thirdExtend(jsonParams.toString(), new SDKCallBack.Extend() {
                @Override
                public void callback(int code, String msg) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("code", code);
                        json.put("msg", msg);
                        // Every extend result, including a nonzero code, goes to onSuccess as
                        // {"code":..,"msg":..}, so the caller must check the code itself.
                        callFunction.onSuccess(json.toString());
                    } catch (JSONException e) {
                        if (aggregateAPI != null) {
                            aggregateAPI.sendError("thirdExtend Function Error  msg  -> " + code + "<- error: " + e.toString(), e);
                        }
                    }
                }
            });
        } catch (Exception e) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("thirdExtend Function Error content -> " + content + "<- error: " + e.toString(), e);
            }
        }
    }

    @Override
    public void thirdExtendWithCallback(String content, String msg, IUnityCallBack callFunction) {

    }

    @Override
    public void getPayTypes(String msg, final IUnityCallBack callBack) {
        try {
            JSONObject jsonContent = new JSONObject(msg);
            // Unlike pay, the charge response msg is passed to the caller unparsed.
            getPayTypesWithCallBack(jsonContent, new SDKCallBack.Base1() {
                @Override
                public void callback(int code, String msg) {
                    if (code == 0) {
                        if (callBack != null) {
                            callBack.onSuccess(msg);
                        }
                    } else {
                        if (callBack != null) {
                            callBack.onError(msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            if (aggregateAPI != null) {
                aggregateAPI.sendError("GetPayTypes Function Error  msg  -> " + msg + "<- error: " + e.toString(), e);
            }
        }
    }

    @Override
    public void exitGame(String msg, final IUnityCallBack callBack) {
        // The exit outcome is reported only as {"code":code} through onSuccess; the meaning of the
        // code is left to the caller.
        SDKAPI.getIns().exit(msg, new SDKCallBack.Exit() {
            @Override
            public void callback(int code) {
                try {
                    JSONObject json = new JSONObject();
                    json.put("code", code);
                    if (callBack != null) {
                        callBack.onSuccess(json.toString());
                    }
                } catch (JSONException e) {
                    if (aggregateAPI != null) {
                        aggregateAPI.sendError("ExitGame Function Error  msg  -> " + code + "<- error: " + e.toString(), e);
                    }
                }
            }
        });
    }

    @Override
    public void logout(String msg, boolean force) {
        // msg is not used; only the force flag reaches the SDK.
        SDKAPI.getIns().logout(force);
    }

    /**
     * Every value is converted with optString. Example: {"a":1,"b":true,"c":{"d":2}} becomes
     * {"a":"1","b":"true","c":"{\"d\":2}"}.
     */
    private static HashMap<String, String> jsonToMap(JSONObject obj) {
        HashMap<String, String> map = new HashMap<String, String>();
        // keys() returns a raw Iterator; JSONObject keys are strings, so the cast below holds.
        Iterator iter = obj.keys();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            String value = obj.optString(key);
            map.put(key, value);
        }
        return map;
    }

    @Override
    public void nicaiEncode(String message, IUnityCallBack callBack) {
        // The encoded result is passed straight to onSuccess; callBack is used without a null
        // check, so it must be supplied.
        String result = AlriTraUtil.desEncodeString(message);
        callBack.onSuccess(result);
    }

    private void getPayTypesWithCallBack(JSONObject json, SDKCallBack.Base1 callBack) {
        // Only prodId and prodName go into the type lookup. prodCount, orderId, payType and extra
        // are read later in doPay.
        PayEventData.PayReq payReq = new PayEventData.PayReq();
        payReq.prodId = json.optString("prodId");
        payReq.prodName = json.optString("prodName");
        SDKAPI.getIns().charge(payReq, callBack);
    }

    @Override
    public void setUserId(String userId) {
    }

    @Override
    public void log(String msg) {
        // Every message is written at error level through SDKLog.
        SDKLog.e(msg);
    }

    /**
     * Adapts the SDK's login result to an IUnityCallBack. tag only labels debug output. custom is
     * set to false in the constructor and is only read in a debug log.
     */
    static class SingleLoginCallback implements SDKCallBack.Login {

        private IUnityCallBack callBack;
        private String tag;
        private boolean custom;

        public SingleLoginCallback(IUnityCallBack callBack, String tag) {
            this.callBack = callBack;
            this.tag = tag;
            this.custom = false;
        }

        @Override
        public void callback(int code, String msg) {
            if (DEBUG) {
                Log.d(TAG, tag + " custom : " + custom);
            }
            if (DEBUG) {
                Log.d(TAG, tag + " code: " + code
                        + ", msg: " + msg);
            }

            // Code 0 passes msg to onSuccess unchanged. Any other code, including 4, which has its
            // own branch but the same handling, sends msg as JSON with "code" added. Example: code
            // 5 with msg {"err":"x"} gives {"err":"x","code":5}; code 5 with the plain text "bad"
            // gives only {"code":5}.
            if (code == 0) {
                if (callBack != null) {
                    callBack.onSuccess(msg);
                }
            } else if (code == 4) {
                try {
                    JSONObject json = wrapJSONObject(msg);
                    json.put("code", code);
                    if (callBack != null) {
                        callBack.onError(json.toString());
                    }
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            } else {
                try {
                    JSONObject json = wrapJSONObject(msg);
                    json.put("code", code);
                    if (callBack != null) {
                        callBack.onError(json.toString());
                    }
                } catch (JSONException e) {
                    if (callBack != null) {
                        callBack.onError(msg);
                    }
                }
            }
        }

        /**
         * Never throws. A null, empty or unparsable msg yields an empty object, so plain-text
         * failure messages are lost and only the code reaches the caller. A "code" key already in
         * msg is overwritten by the put in callback.
         */
        private JSONObject wrapJSONObject(String msg) {
            JSONObject json;
            try {
                if (msg != null && !msg.isEmpty()) {
                    json = new JSONObject(msg);
                } else {
                    json = new JSONObject();
                }
            } catch (JSONException ex) {
                json = new JSONObject();
            }
            return json;
        }
    }
}
