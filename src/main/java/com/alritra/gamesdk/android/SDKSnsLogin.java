/*
 * Logs a user in with a third-party id by one of three paths: handing it to a direct-login event
 * object, handing it to a registered SNS callback hook, or sending it to the server's processSnsId
 * endpoint. The server path builds its parameters with generateProcessSnsParameter and shows a
 * loading dialog while the request runs. It also tracks start, success and failure events, then
 * passes the response to the caller's listener or to LoginManager. The single shared instance
 * holds the loading dialog between showLoading and dismissLoading, so a finishing request closes
 * whichever dialog is current.
 */
package com.alritra.gamesdk.android;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.ebarton.EventType;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.dialog.DialogFactory;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.schedulers.Schedulers;

public class SDKSnsLogin {
    /**
     * The singleton's last loading dialog.
     */
    private Dialog loading = null;
    private static SDKSnsLogin snsLogin;

    private void init() {

    }

    /**
     * Creates the shared instance on the first call and returns that same object afterwards.
     */
    public static SDKSnsLogin getIns() {
        if (snsLogin == null) {
            snsLogin = new SDKSnsLogin();
            snsLogin.init();
        }
        return snsLogin;
    }

    /**
     * The shorter overloads fill in defaults: an empty Bundle for extras, null for a missing token
     * or listener, and a plain LoginEventData.Login. Because of that Login, they never take the
     * direct-login branch below.
     */
    public void snsLogin(String snsId, String snsToken, SDKCallBack.Sns _listener) {
        snsLogin(snsId, snsToken, new Bundle(), _listener, new LoginEventData.Login());
    }

    public void snsLogin(String snsId, String snsToken) {
        snsLogin(snsId, snsToken, new Bundle(), null, new LoginEventData.Login());
    }

    public void snsLogin(String snsId, SDKCallBack.Sns _listener) {
        snsLogin(snsId, null, new Bundle(), _listener, new LoginEventData.Login());
    }

    public void snsLogin(String snsId) {
        snsLogin(snsId, null, new Bundle(), null, new LoginEventData.Login());
    }

    /**
     * This form and the next differ only in parameter order, and both forward to the full method.
     */
    public void snsLogin(String snsId, String snsToken, final SDKCallBack.Sns listener, Bundle extras) {
        snsLogin(snsId, snsToken, extras, listener, new LoginEventData.Login());
    }

    public void snsLogin(String snsId, String snsToken, Bundle extras, final SDKCallBack.Sns listener) {
        snsLogin(snsId, snsToken, extras, listener, new LoginEventData.Login());
    }

    /**
     * @param snsId     暂定三方(类型+openid openid可以看成是snsToken)
     * @param snsToken  三方登录token
     * @param extras    扩展字段
     * @param listener  三方回调
     * @param loginData Analysis 的埋点参数
     */
    public void snsLogin(final String snsId, final String snsToken, Bundle extras, final SDKCallBack.Sns listener, final LoginEventData.Login loginData) {

        // A SDKDirectlyLogin event object takes over completely. It receives the id, token, extras
        // and listener, and no tracking, hook call or server request happens here.
        if (loginData instanceof LoginEventData.SDKDirectlyLogin) {
            LoginEventData.SDKDirectlyLogin sdkDirectlyLogin = (LoginEventData.SDKDirectlyLogin) loginData;
            sdkDirectlyLogin.onGetSnsIdSuc(snsId, snsToken, extras,listener);
            return;
        }

        // The track id comes from loginData.extras only when the key is present and non-empty.
        // Otherwise it stays empty, but it is still sent in every event and in the request
        // parameters.
        String sdkLoginTrackId = "";
        if (loginData != null && loginData.extras != null && loginData.extras.containsKey("sdk_login_track_id") && !TextUtils.isEmpty(loginData.extras.get("sdk_login_track_id"))) {
            sdkLoginTrackId = loginData.extras.get("sdk_login_track_id");
        }

        // The method name at stack depth 2 is recorded as sdk_interface_type in every event of
        // this call. It depends on the call stack at this exact point, so moving this line into a
        // helper changes the recorded name.
        final String methodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // A registered hook replaces the server request. Only the channel-info event is tracked,
        // and the hook receives the track id in a fresh ids map. No loading dialog is shown on
        // this path.
        if (SDKCallBacks.getIns().getSnsCallbackHook() != null) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN
                    , "sdk_c_get_channel_info_succ"
                    , SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", loginData != null ? loginData.sdkName : "")
                            .append("sdk_login_track_id", sdkLoginTrackId)
                            .append("sdk_interface_type", methodName)
                            .append("sdk_event_type", "normal"));
            HashMap<String, String> ids = new HashMap<>();
            ids.put("sdk_login_track_id", sdkLoginTrackId);
            SDKCallBacks.getIns().getSnsCallbackHook().snsLogin(snsId, snsToken, ids, extras, listener);
            return;
        }

        Bundle params = new Bundle();
        generateProcessSnsParameter(params, extras, snsToken, snsId, sdkLoginTrackId, loginData != null ? loginData.sdkName : "");

        GASDKMnanger.getGASDK().track(EventType.LOGIN
                , "sdk_c_login_by_sdkserver_start"
                , GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData, SDKParamsBuilder.newInstance()), loginData)
                        .append("sdk_login_channel_type", loginData != null ? loginData.sdkName : "")
                        .append("sdk_interface_type", methodName)
                        .append("sdk_login_track_id", sdkLoginTrackId)
                        .append("sdk_event_type", "normal"));

        // Copied to an effectively final local so the anonymous Subscriber can read it, since
        // sdkLoginTrackId is reassigned above.
        final String finalSdkLoginTrackId = sdkLoginTrackId;
        String url = SDKWrapper.getInstance().getServer() + "open/v3/user/processSnsId";
        // The first subscribeOn, nearest the source, keeps the request on the io scheduler. The
        // later subscribeOn only decides where the doOnSubscribe action runs, so showLoading runs
        // on the main thread. observeOn delivers every callback there too.
        ApiHelper.getInstance()
                .get(url, params, true, null)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        showLoading();
                    }
                })
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {

                        // Any error from the request lands here. The tracked message is the
                        // throwable's own message, which may be null.
                        GASDKMnanger.getGASDK().track(EventType.LOGIN
                                , "sdk_c_login_by_sdkserver_fail"
                                , GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData, SDKParamsBuilder.newInstance()), loginData)
                                        .append("sdk_login_channel_type", loginData != null ? loginData.sdkName : "")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_interface_type", methodName)
                                        .append("sdk_login_track_id", finalSdkLoginTrackId)
                                        .append("sdk_event_type", "abnormal"));

                        // The dialog closes first. Both wrapper handlers then see every error,
                        // whether it is a captcha error or not.
                        dismissLoading();
                        SDKWrapper.getInstance().handledNetworkError(e);
                        SDKWrapper.getInstance().handledCaptchaError(e);
                        // With a listener, a captcha error passes its own code and message, and
                        // LoginManager records the failure only when the listener returns 18. Any
                        // other error reaches the listener as code 1 with e.toString(). Without a
                        // listener, only captcha errors reach LoginManager.
                        if (listener != null) {
                            if (e instanceof YiDunCaptchaError) {
                                YiDunCaptchaError error = (YiDunCaptchaError) e;
                                int status = listener.callback(error.getCode(), e.getMessage());
                                if (status == 18) {
                                    LoginManager.getInstance().loginFailed(error.getCode(), e.getMessage(), loginData);
                                }
                            } else {
                                listener.callback(1, e.toString());
                            }
                        } else {
                            if (e instanceof YiDunCaptchaError) {
                                LoginManager.getInstance().loginFailed(((YiDunCaptchaError) e).getCode(), e.getMessage(), loginData);
                            }
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        dismissLoading();
                        if (jsonObject != null) {
                            // The parsed code chooses between the success and failure events, but
                            // the raw JSON is handed on either way. So a non-zero code is still
                            // passed to the listener or to parseLoginResult.
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String json = result.getJson();
                            if (result.getCode() == 0) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN
                                        , "sdk_c_login_by_sdkserver_succ"
                                        , GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData, SDKParamsBuilder.newInstance()), loginData)
                                                .append("sdk_login_channel_type", loginData != null ? loginData.sdkName : "")
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", finalSdkLoginTrackId)
                                                .append("sdk_event_type", "normal"));
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN
                                        , "sdk_c_login_by_sdkserver_fail"
                                        , GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData, SDKParamsBuilder.newInstance()), loginData)
                                                .append("sdk_login_channel_type", loginData != null ? loginData.sdkName : "")
                                                .append("sdk_error_code", String.valueOf(result.getCode()))
                                                .append("sdk_error_msg", result.getInfo())
                                                .append("sdk_interface_type", methodName)
                                                .append("sdk_login_track_id", finalSdkLoginTrackId)
                                                .append("sdk_event_type", "abnormal"));
                            }
                            // A listener can stop the default handling: parseLoginResult runs only
                            // when the listener returns 18. With no listener, it always runs.
                            if (listener != null) {
                                int status = listener.callback(result.getCode(), json);
                                if (status == 18) {
                                    LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null, loginData);
                                }
                            } else {
                                LoginManager.getInstance().parseLoginResult(SDKWrapper.getInstance().getContext(), json, null, loginData);
                            }
                        } else {
                            // A null response only records a failure event. Neither the listener
                            // nor LoginManager is told, though the dialog has already been
                            // dismissed.
                            GASDKMnanger.getGASDK().track(EventType.LOGIN
                                    , "sdk_c_login_by_sdkserver_fail"
                                    , GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(loginData, SDKParamsBuilder.newInstance()), loginData)
                                            .append("sdk_login_channel_type", loginData != null ? loginData.sdkName : "")
                                            .append("sdk_error_msg", "result is null")
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_interface_type", methodName)
                                            .append("sdk_login_track_id", finalSdkLoginTrackId)
                                            .append("sdk_event_type", "abnormal"));
                        }
                    }
                });
    }

    /**
     * Fills params with app and device identifiers, the snsId passed through desEncodeString, the
     * track id and the channel name, then the optional token and all extras. Extras are copied
     * last, so an extras key with a name used above, such as snsToken or appId, replaces that
     * value. A non-String extras value is stored as null, because Bundle.getString returns null
     * for other types.
     */
    public static void generateProcessSnsParameter(Bundle params, Bundle extras, String snsToken, String snsId, String sdkLoginTrackId, String sdkName) {
        params.putString("appId", SDKWrapper.getInstance().getAppId());
        params.putString("clientId", SDKWrapper.getInstance().getClientId());
        params.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
        params.putString("mac", AlriTraUtil.getEncryptMac());
        params.putString("imei", AlriTraUtil.getIMEI());
        params.putString("androidId", AlriTraUtil.getAndroidId());
        params.putString("snsId", AlriTraUtil.desEncodeString(snsId));
        params.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
        params.putString("iccid", AlriTraUtil.getICCID());
        params.putString("imsi", AlriTraUtil.getIMSI());
        params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
        params.putString("svninfo", "");
        params.putString("ty_uid", SDKWrapper.getInstance().getUid());
        params.putString("ty_bindmobile", "");
        params.putString("uuid_v4", CMacAddr2.getins().getUuid());
        params.putString("packageName", SDKWrapper.getInstance().getPackageName());
        params.putString("imei1", AlriTraUtil.getIMEI1());
        params.putString("imei2", AlriTraUtil.getIMEI2());
        params.putString("sdk_login_track_id", sdkLoginTrackId);
        params.putString("sdk_c_login_channel_type", sdkName);

        // The overloads without a token pass null here, so their requests carry no snsToken key at
        // all.
        if (snsToken != null) {
            params.putString("snsToken", snsToken);
        }

        if (extras != null) {
            Iterator<String> keys = extras.keySet().iterator();
            while (keys.hasNext()) {
                String key = keys.next();
                params.putString(key, extras.getString(key));
            }
        }

    }

    /**
     * A dialog that is not showing is not reused: its screen may be gone. A new one opens through
     * DialogFactory.loading() on the SDK's current activity.
     */
    private void showLoading() {
        if (loading == null || !loading.isShowing()) {
            loading = DialogFactory.loading();
        }
    }

    /**
     * Clearing the field makes the next showLoading open a new dialog. A dialog that closed by
     * itself stays in the field until showLoading replaces it.
     */
    private void dismissLoading() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
        }
    }
}
