/*
 * Runs a real-name check through Alipay for the logged-in user and reports the outcome to the
 * caller's Extend callback. startAliRealName checks the uid and jwt token, then asks the server
 * for a sign string. requestAliAuthCode passes that string to Alipay's AuthTask on a new thread
 * and posts the result back through the handler. requestAliRealNameResult then sends the auth code
 * and token to the server for the verdict. Each step tracks a start event and then a succ or fail
 * event, all tagged with the instance's trackId. A failure stops the chain with code 1, and only
 * the last step can give code 0.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.barton.log.builder.ParamsBuilder;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;

import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AliRealName {
    //校验结果(通用错误)-请求信息错误
    private static final int CODE_ILLEGAL_PARAMETER = 1001;
    //校验结果(通用错误)-非登录状态
    private static final int CODE_ERROR_STATE = 1002;
    //校验结果(通用错误)-网络错误
    private static final int CODE_REQUEST_FAIL = 1003;
    //校验结果(通用错误)-服务端错误
    private static final int CODE_SERVER_FAIL = 1004;
    //校验结果(通用错误)-支付宝错误
    private static final int CODE_ALI_FAIL = 1005;
    //本次埋点跟踪ID
    private static final String KEY_TRACK_ID = "sdk_c_ali_real_name_track_id";

    /**
     * Handed to AuthTask, which is built on the worker thread started by requestAliAuthCode.
     */
    private final Activity mAct;
    /**
     * The auth result is posted here, so this handler's thread runs the second server request and
     * the auth-step callbacks.
     */
    private final Handler mMainHandler;
    private final String trackId;//本次打点流程跟踪ID

    /**
     * trackId is a random UUID fixed for the object's life, so every tracked event of this
     * instance carries the same ID, even across several command calls.
     */
    public AliRealName(Activity activity, Handler handler) {
        mAct = activity;
        mMainHandler = handler;
        trackId = UUID.randomUUID().toString();
    }

    /**
     * loginData and jwtData must be non-null. A missing jwttoken key yields an empty token, which
     * startAliRealName rejects with a fail callback.
     */
    public void command(LoginEventData.Login loginData, JSONObject jwtData) {

        final String jwtToken = jwtData.optString("jwttoken", "");
        startAliRealName(loginData.extend, jwtToken);
    }

    private void startAliRealName(final SDKCallBack.Extend extend, final String jwtToken) {
        GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_start",
                getNormalGAParams("startAliRealName"));

        //参数非空校验
        if (TextUtils.isEmpty(SDKWrapper.getInstance().getUid()) || "0".equals(SDKWrapper.getInstance().getUid())) {
            // An empty uid or "0" counts as not logged in: the fail event is tracked, code 1 is
            // returned and no request is sent.
            GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_fail",
                    getAbnormalGAParams("startAliRealName", CODE_ERROR_STATE, "user not login"));
            commandFail(extend, "real name need login");
            return;
        }
        if (TextUtils.isEmpty(jwtToken)) {
            GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_fail",
                    getAbnormalGAParams("startAliRealName", CODE_ILLEGAL_PARAMETER, "miss jwtToken"));
            commandFail(extend, "real name need jwtToken");
            return;
        }

        //访问后台服务获信息原始信息
        String url = SDKWrapper.getInstance().getServer() + "open/v4/user/role/ali/signstr";
        final Bundle bundle = new Bundle();
        bundle.putString("appId", SDKWrapper.getInstance().getAppId());
        bundle.putString("userId", SDKWrapper.getInstance().getUid());
        bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
        // The GET runs on the io scheduler and the Subscriber methods run on the Android main
        // thread, so both the failure callbacks and requestAliAuthCode start there.
        ApiHelper.getInstance().get(url, bundle, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_fail",
                                getAbnormalGAParams("startAliRealName", CODE_REQUEST_FAIL, e.getMessage()));
                        // A network or request error ends the flow, with the exception message as
                        // the callback text.
                        commandFail(extend, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());
                        // The body carries either a result or an error object; error is only read
                        // when result is missing.
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONObject error = jsonObject.optJSONObject("error");

                        if (null != result) {
                            int code = result.optInt("code", -1);
                            String msg = result.optString("info", "");
                            String signStr = result.optString("ali_str", "");
                            SDKLog.d("code:" + code + ", msg:" + msg + ", aliStr:" + signStr);

                            // Both a code of 0 and a non-empty ali_str are needed. Code 0 with an
                            // empty ali_str still fails, with a message of serverCode:0, followed
                            // by the info text.
                            if (code == 0 && !TextUtils.isEmpty(signStr)) {
                                //访问后台成功 , 开始请求支付宝
                                GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_succ",
                                        getNormalGAParams("startAliRealName"));
                                requestAliAuthCode(signStr, jwtToken, extend);
                            } else {
                                GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_fail",
                                        getAbnormalGAParams("startAliRealName", CODE_SERVER_FAIL, "serverCode:" + code + ","
                                                + msg));
                                commandFail(extend, "serverCode:" + code + ","
                                        + msg);
                            }
                        } else {
                            // With neither object present, the defaults give the message
                            // serverCode:-1, with nothing after it.
                            int code = -1;
                            String msg = "";
                            if (error != null) {
                                code = error.optInt("code", -1);
                                msg = error.optString("info", "");
                            }
                            GASDKMnanger.getGASDK().track("sdk_c_zfb_params_request_fail",
                                    getAbnormalGAParams("startAliRealName", CODE_SERVER_FAIL, "serverCode:" + code + ","
                                            + msg));
                            commandFail(extend, "serverCode:" + code + ","
                                    + msg);
                        }
                    }

                });
    }

    /**
     * Runs AuthTask.authV2 with the server's sign string on a new thread, then hands the raw
     * result map to mMainHandler for checking.
     */
    private void requestAliAuthCode(final String aliStr, final String jwtToken, final SDKCallBack.Extend extend) {

        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                GASDKMnanger.getGASDK().track("sdk_c_zfb_authorize_start",
                        getNormalGAParams("requestAliAuthCode"));
                // 构造AuthTask 对象
                AuthTask authTask = new AuthTask(mAct);
                // 调用授权接口，获取授权结果
                final Map<String, String> result = authTask.authV2(aliStr, true);
                mMainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        AuthResult authResult = new AuthResult(result, true);
                        String resultStatus = authResult.getResultStatus();
                        // All three must hold: resultStatus 9000, resultCode 200 and a non-empty
                        // auth code. Any other mix fails, with both values in the message.
                        if (TextUtils.equals(resultStatus, "9000")
                                && TextUtils.equals(authResult.getResultCode(), "200")
                                && !TextUtils.isEmpty(authResult.getAuthCode())) {
                            GASDKMnanger.getGASDK().track("sdk_c_zfb_authorize_succ",
                                    getNormalGAParams("requestAliAuthCode"));
                        	// Only the auth code and the jwt token move on; the sign string is not
                        	// used again.
                        	requestAliRealNameResult(authResult.getAuthCode(), jwtToken, extend);
                        } else {
                            GASDKMnanger.getGASDK().track("sdk_c_zfb_authorize_fail",
                                    getAbnormalGAParams("requestAliAuthCode", CODE_ALI_FAIL,
                                            "resultStatus:" + resultStatus + "resultCode:" + authResult.getResultCode()));
                            commandFail(extend, "授权失败,resultStatus:" + resultStatus + ",resultCode:" + authResult.getResultCode());
                        }
                    }
                });
            }
        };
        // A fresh thread is started per call and nothing here joins or cancels it, so the outcome
        // always arrives later through the handler.
        new Thread(authRunnable).start();

    }

    /**
     * Sends the app, user, game and client IDs together with the auth code and jwt token; a result
     * code of 0 is the only path to commandSucc.
     */
    private void requestAliRealNameResult(final String authCode, final String jwtToken, final SDKCallBack.Extend extend) {
        GASDKMnanger.getGASDK().track("sdk_c_zfb_certify_start", getNormalGAParams("requestAliRealNameResult"));
        //访问后台服务获验证结果信息
        String url = SDKWrapper.getInstance().getServer() + "open/v4/user/role/ali/authinfo";
        final Bundle bundle = new Bundle();
        bundle.putString("appId", SDKWrapper.getInstance().getAppId());
        bundle.putString("userId", SDKWrapper.getInstance().getUid());
        bundle.putString("gameId", SDKWrapper.getInstance().getGameId());
        bundle.putString("clientId", SDKWrapper.getInstance().getClientId());
        bundle.putString("code", authCode);
        bundle.putString("token", jwtToken);
        ApiHelper.getInstance().get(url, bundle, true)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        GASDKMnanger.getGASDK().track("sdk_c_zfb_certify_fail",
                                getAbnormalGAParams("requestAliRealNameResult", CODE_REQUEST_FAIL, e.getMessage()));
                        commandFail(extend, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONObject error = jsonObject.optJSONObject("error");
                        // Defaults of -1 and empty keep the failure message well formed when the
                        // body has neither result nor error.
                        int code = -1;
                        String msg = "";

                        if (result != null) {
                            code = result.optInt("code", -1);
                            msg = result.optString("info", "");
                            SDKLog.d("code:" + code + ", msg:" + msg);
                            if (code == 0) {
                                GASDKMnanger.getGASDK().track("sdk_c_zfb_certify_succ",
                                        getNormalGAParams("requestAliRealNameResult"));
                                // The server's info text becomes the success message.
                                commandSucc(extend, msg);
                            } else {
                                GASDKMnanger.getGASDK().track("sdk_c_zfb_certify_fail",
                                        getAbnormalGAParams("requestAliRealNameResult", CODE_SERVER_FAIL,
                                                "serverCode:" + code + "," + msg));
                                commandFail(extend, "serverCode:" + code + "," + msg);
                            }
                        } else {
                            if (error != null) {
                                code = error.optInt("code", -1);
                                msg = error.optString("info", "");
                            }
                            GASDKMnanger.getGASDK().track("sdk_c_zfb_certify_fail",
                                    getAbnormalGAParams("requestAliRealNameResult", CODE_SERVER_FAIL,
                                            "serverCode:" + code + "," + msg));
                            commandFail(extend, "serverCode:" + code + "," + msg);
                        }

                    }
                });

    }

    /**
     * Code 0 reaches the caller only from the final server check; a null extend drops the outcome
     * without notice.
     */
    private void commandSucc(SDKCallBack.Extend extend, String msg) {
        if (extend != null) {
            extend.callback(0, msg);
        }
    }

    /**
     * Every failure path uses code 1, so the caller can tell causes apart only by the message
     * text; a null extend drops it.
     */
    private void commandFail(SDKCallBack.Extend extend, String msg) {
        if (extend != null) {
            extend.callback(1, msg);
        }
    }

    /**
     * Params for a failed step: the shared trackId, the step's method name, one of the CODE_
     * constants as text, the message, and event type abnormal.
     */
    private ParamsBuilder getAbnormalGAParams(String method, int errorCode, String errorMsg) {
        return SDKParamsBuilder.newInstance()
                .append(KEY_TRACK_ID, trackId)
                .append("sdk_interface_type", method)
                .append("sdk_error_code", String.valueOf(errorCode))
                .append("sdk_error_msg", errorMsg)
                .append("sdk_event_type", "abnormal");
    }

    /**
     * Same trackId and method name as the abnormal params, without error fields, and marked
     * normal.
     */
    private ParamsBuilder getNormalGAParams(String method) {
        return SDKParamsBuilder.newInstance()
                .append(KEY_TRACK_ID, trackId)
                .append("sdk_interface_type", method)
                .append("sdk_event_type", "normal");
    }

}
