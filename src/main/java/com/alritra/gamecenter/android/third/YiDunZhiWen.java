/*
 * Gets a device fingerprint id (fpid, plus an optional enfpid) and hands it to waiting callers.
 * init first tries the locally stored id. If there is none, it asks the device-security SDK for a
 * token and EagleEye for device attributes. A Handler then waits for the token plus either the
 * attributes or a timeout, and posts both to the fingerprint service. Success is saved, added to
 * common parameters and sent to queued callbacks. Recoverable failures retry the token after
 * intervals seconds; terminal ones set geStatus so waiters get an error code.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.netease.mobsec.xs.NECallback;
import com.netease.mobsec.xs.NTESCSConfig;
import com.netease.mobsec.xs.NTESCSDevice;
import com.netease.mobsec.xs.network.Result;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.data.IsolationLocalKVReader;
import com.alritra.gamesdk.data.LocalKVReader;
import com.alritra.gamesdk.data.Reader;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.data.LoginInfo;
import com.alritra.gamesdk.util.Base64;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class YiDunZhiWen {
    /**
     * True from the start of a token request until its failure callback or the server's answer
     * clears it; getFingerPointToken does nothing while it is set, so only one request is ever in
     * flight.
     */
    private boolean isGetTokening;
    /**
     * True while a delayed retry is scheduled but has not yet run, so repeated failures schedule
     * at most one pending retry.
     */
    private boolean isGetTokenDelaying;
    private Activity mAct;
    private String fpid;
    private String enfpid;
    /**
     * Zero while the id is still being fetched; a nonzero code (7000002, 7000004 or 7000005) marks
     * a terminal failure that waiting info callbacks receive instead of an id.
     */
    private int geStatus;
    /**
     * Delay in seconds before a token retry; init sets it to 60.
     */
    private int intervals;
    private Set<SDKCallBack.Extend> commandCallbackList;  //登录的时候使用
    /**
     * Info callbacks that arrived before an id or terminal status existed; callbackCommandFaction
     * empties it once a result is known.
     */
    private Set<SDKCallBack.FingerPointInfo> fingerPointInfoCallbackList;
    /**
     * Static, so every instance shares the same isolated key-value store for the saved id.
     */
    private static Reader userSource = IsolationLocalKVReader.fromLocalKVReader((LocalKVReader) LocalKVReader.getInstance().get("KVReaderDunFP"), "KVReaderDunFP", "user_source");
    /**
     * Default service URL; getDeviceByToken lets a system property override it.
     */
    private static String FINGER_ROUT = "https://fingerprint-service.example/api/dun-server/device/v1/queryInfo";//指纹接口
    /**
     * Keeps registerAfterGetFpid from adding a second LOGIN_SUCCESS_DATA subscriber when both init
     * and saveLocalFPID reach it.
     */
    private boolean mRegisteredGetFpidEvent = false;//mark注册获取到 f1code之后事件回调

    public void init(final Activity act) {
        mAct = act;
        NTESCSConfig config = new NTESCSConfig();
        String dunPid = ThirdSDKManager.getString("yidun_fingerprint_id");
        FPSDKLogParams.getInstance().addChannelParams(dunPid);
        GASDKMnanger.getGASDK().track("sdk_c_channel_init_start", FPSDKLogParams.getInstance().newParamsBuilder());
        // Only result code 200 counts as success; any other code is tracked with its value and, if
        // no stored id exists, ends in geStatus 7000005.
        int initResultCode = NTESCSDevice.get().initV2(act, dunPid, "channel_info", config);
        SDKLog.i("fpid", "initResultCode ："+initResultCode);
        if (initResultCode == 200) {
            GASDKMnanger.getGASDK().track("sdk_c_channel_init_succ", FPSDKLogParams.getInstance().newParamsBuilder());
        } else {
            GASDKMnanger.getGASDK().track("sdk_c_channel_init_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_channel_error_code", String.valueOf(initResultCode)));
        }

        intervals = 60;
        // The callback sets are created here, so command and getYiDunZhiWenInfo must not queue
        // callbacks before init has run.
        commandCallbackList = new HashSet<>();
        fingerPointInfoCallbackList = new HashSet<>();
        // A stored id lets init skip the whole token and network round trip.
        getLocalFPID();
        if (TextUtils.isEmpty(fpid)) {
            if (initResultCode == 200) {
                // 收到 token 且 eagle 信息已返回或超时后，才请求服务端
                Handler consumeHandler = new Handler(Looper.myLooper()) {
                    private static final int WHAT_NOTIFY_YD_TOKEN = 1;
                    private static final int WHAT_NOTIFY_Z_INFO = 2;
                    private static final int WHAT_NOTIFY_TIME_OUT = 3;
                    private boolean mReceivedYDToken = false;
                    private boolean mReceivedZInfo = false;
                    private boolean mZTimeOut = false;
                    private String ydToken;
                    private String eagleInfo;

                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        switch (msg.what) {
                            case WHAT_NOTIFY_YD_TOKEN:
                                mReceivedYDToken = true;
                                ydToken = (String) msg.obj;
                                break;
                            case WHAT_NOTIFY_Z_INFO:
                                mReceivedZInfo = true;
                                eagleInfo = (String) msg.obj;
                                break;
                            case WHAT_NOTIFY_TIME_OUT:
                                mZTimeOut = true;
                                break;
                            default:
                                break;
                        }
                        // Checked after every message, so the request goes out on whichever
                        // message completes the condition, whatever the arrival order.
                        notifyServerIfOk();
                    }

                    private void notifyServerIfOk() {
                        SDKLog.e("notifyServerIfOk", "mReceivedYDToken:" + mReceivedYDToken + "," + "mReceivedZInfo:" + mReceivedZInfo + "," + "mZTimeOut:" + mZTimeOut);
                        // Needs a token and either the attributes or the timeout, so a slow
                        // attribute lookup delays the request by at most the timeout.
                        if (mReceivedYDToken && (mReceivedZInfo || mZTimeOut)) {
                            getDeviceByToken(ydToken, eagleInfo, this);
                            // Only the token state is cleared; the attribute or timeout flag stays
                            // true, so a retried token triggers the next request at once without
                            // waiting again.
                            mReceivedYDToken = false;
                            ydToken = null;
                        }
                    }
                };
                getFingerPointToken(consumeHandler);
                getEagleInfo(consumeHandler);
                // The timeout fires at 1500 + 200 = 1700 ms, just after EagleEye's own 1500 ms
                // limit, so the attribute answer normally wins if it comes at all.
                consumeHandler.sendMessageDelayed(Message.obtain(consumeHandler, 3), GET_EAGLE_INFO_TIME_OUT + 200);
            } else {
                geStatus = 7000005;
                // Passing an empty id with a nonzero geStatus makes queued info callbacks receive
                // 7000005 and drops them.
                callbackCommandFaction("", "");
            }
        } else {
            addGAAndHttpCommondParams(fpid, enfpid);
            callbackCommandFaction(fpid, enfpid);
            registerAfterGetFpid();
        }
    }

    private void registerAfterGetFpid() {
        // 获取到 fpid 后，每次登录成功都上报给 CYHandler（只注册一次）
        if (mRegisteredGetFpidEvent){
            return;
        }
        Activity activity = mAct;
        // The id is copied when the subscriber is registered, so later login events report this
        // value even if fpid changes afterwards.
        String finalFpid = fpid;
        EventBus.subscribe("LOGIN_SUCCESS_DATA", new EventHandler<LoginInfo>() {
            @Override
            public void call(LoginInfo data) {
                SDKLog.i("---LOGIN_SUCCESS_DATA:--- " );
                CYHandler.onLoginSucc(activity,finalFpid);
            }
        });
        mRegisteredGetFpidEvent = true;
    }

    private static final long GET_EAGLE_INFO_TIME_OUT = 1500;

    private void getEagleInfo(final Handler consumeHandler) {
        EagleEye.getAction(mAct, new SDKCallBack<JSONObject>() {
            @Override
            public void call(int retCode, JSONObject retData, String s) {
                // A null result becomes an empty string, which getDeviceByToken treats as no
                // attributes and leaves out of the request.
                String eagleInfo = retData != null ? retData.toString() : "";
                Message.obtain(consumeHandler, 2, eagleInfo).sendToTarget();
            }
        }, GET_EAGLE_INFO_TIME_OUT);
    }

    /**
     * Called after any recoverable failure; resets isGetTokenDelaying before calling
     * getFingerPointToken, whose own guard still applies.
     */
    private void getFingerPointTokenWithDelay(final Handler consumeHandler) {
        if (!isGetTokening && !isGetTokenDelaying) {
            isGetTokenDelaying = true;
            // A new single-thread executor is created for each scheduled retry.
            ScheduledExecutorService retry = Executors.newSingleThreadScheduledExecutor();
            retry.schedule(new Runnable() {
                public void run() {
                    isGetTokenDelaying = false;
                    getFingerPointToken(consumeHandler);
                }
            }, intervals, TimeUnit.SECONDS);
            // The delayed retry still runs after shutdown; then the executor's thread ends.
            retry.shutdown();
        }
    }

    /**
     * Synchronized so the check-and-set of isGetTokening cannot interleave between threads; the
     * token itself arrives later through the callback.
     */
    private synchronized void getFingerPointToken(final Handler consumeHandler) {
        if (!isGetTokening) {
            isGetTokening = true;
            GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_start", FPSDKLogParams.getInstance().newParamsBuilder());
            NTESCSDevice.get().getToken(new NECallback() {
                @Override
                public void onResult(Result result) {
                    // Codes 200 and 201 both count as a token; every other code is a failure.
                    if (result.getCode() != 200 && result.getCode() != 201) {
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_channel_error_code", String.valueOf(result.getCode())).append("sdk_channel_error_msg", result.toString()));
                        //插件接口获取设备唯一码返回失败时，SDK间隔一段时间（默认60s）重试获取设备唯一码
                        if (result.getCode() == 401 || result.getCode() == 410) {
                            // For 401 or 410 isGetTokening is left set and no retry is scheduled,
                            // so no further token request starts in this session.
                            geStatus = 7000004;
                            callbackCommandFaction("", "");
                        } else {
                            isGetTokening = false;
                            getFingerPointTokenWithDelay(consumeHandler);
                        }
                    } else {
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_token_succ", FPSDKLogParams.getInstance().newParamsBuilder());
                        // The token is handed to the handler's thread rather than used here, since
                        // the callback thread is not the handler's.
                        Message.obtain(consumeHandler, 1, result.getToken()).sendToTarget();
                    }
                }
            });
        }
    }

    // 用易盾 token 向服务端换取设备 id
    private void getDeviceByToken(final String deviceToken, final String eagleInfo, final Handler consumeHandler) {
        Bundle postParams = new Bundle();

        // A non-empty token is sent Base64-encoded from its UTF-8 bytes; an empty or null token is
        // passed through unchanged.
        postParams.putString("dun_token", !TextUtils.isEmpty(deviceToken) ? Base64.encode(deviceToken.getBytes(StandardCharsets.UTF_8)) : deviceToken);

        postParams.putString("user_id", SDKWrapper.getInstance().getUid());
        postParams.putString("client_id", SDKWrapper.getInstance().getClientId());
        postParams.putString("app_id", SDKWrapper.getInstance().getAppId());
        postParams.putString("game_id", SDKWrapper.getInstance().getGameId());
        postParams.putString("cloud_id", SDKWrapper.getInstance().getCloudId());
        postParams.putString("device_id", SDKWrapper.getInstance().getDeviceId());
        postParams.putString("package_name", SDKWrapper.getInstance().getPackageName());


        // One random id links the start, fail and succeed analytics events of this single request.
        final String trackId = UUID.randomUUID().toString();
        postParams.putString("dun_token_track_id", trackId);

        if (!TextUtils.isEmpty(eagleInfo)) {
            postParams.putString("device_attr", eagleInfo);
            postParams.putString("device_attr_ver", EagleEye.getVersion());
        }

        // The system property points runs and tests at a local stand-in of the fingerprint service.
        String url = System.getProperty("alritra.fingerprint_url", FINGER_ROUT);
        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_start", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId));
        // The request runs on an IO thread and its result is delivered on the main thread, where
        // fpid and the callback sets are updated.
        ApiHelper.getInstance().plainPost(url, postParams).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<JSONObject>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId).append("sdk_error_code", "defualt_params").append("sdk_error_msg", throwable.getMessage()));
                isGetTokening = false; // 获取 device之前已经获取好了 token 这里的 true 需要改为 false
                getFingerPointTokenWithDelay(consumeHandler);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // Cleared on every reply, so a retry scheduled below can start a fresh token
                // request.
                isGetTokening = false;
                // Code "0" means success only when a data object is present; a missing data object
                // is retried like any other recoverable error.
                if ("0".equals(jsonObject.optString("code"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (data == null) {
                        GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId).append("sdk_error_code", jsonObject.optString("code")).append("sdk_error_msg", jsonObject.toString()));
                        getFingerPointTokenWithDelay(consumeHandler);
                        return;
                    }
                    // optString yields an empty string for a missing field, so a reply lacking
                    // deviceId saves and reports an empty id.
                    fpid = data.optString("deviceId");
                    enfpid = data.optString("sdk_f1");
                    saveLocalFPID(fpid, enfpid);
                    addGAAndHttpCommondParams(fpid, enfpid);
                    GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_succ", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId));
                    callbackCommandFaction(fpid, enfpid);
                } else {
                    GASDKMnanger.getGASDK().track("sdk_c_get_yidun_device_fail", FPSDKLogParams.getInstance().newParamsBuilder().append("sdk_yidun_device_track_id", trackId).append("sdk_error_code", jsonObject.optString("code")).append("sdk_error_msg", jsonObject.toString()));
                    // Only code 101004 is terminal and reported as 7000002; every other nonzero
                    // code retries after the delay.
                    if (!"101004".equals(jsonObject.optString("code"))) {
                        getFingerPointTokenWithDelay(consumeHandler);
                    } else {
                        geStatus = 7000002;
                        callbackCommandFaction("", "");
                    }
                }
            }
        });
    }

    /**
     * 将FPID存到本地
     *
     * @param fpid
     */
    private void saveLocalFPID(String fpid, String enfpid) {
        //fpid 加密存入本地
        JSONObject object = new JSONObject();
        // Both values are encrypted separately and stored together as one JSON string under a
        // single key.
        addParamToJson(object, "rtYg/JgnRpQThaXJCs9XWxntr+egOhZ02R9KNTBtsBhIWmAsIy2fMAWibM39tiwi", AlriTraUtil.desEncodeString(fpid));
        addParamToJson(object, "rtYg/JgnRpToh3qKFYWRk8XBKQVzLWYUC1rAmIrbCNo=", AlriTraUtil.desEncodeString(enfpid));
        userSource.write("GT/AhUoDMhNrqpXu5gj8y2LWSI7Nh2o7BUvgIjZbi/F9j21l0qlNNg==", object.toString()).commit();
        CYHandler.save(mAct,fpid);
        // Registering here means the login reporting also starts for an id fetched in this
        // session, not only for a stored one.
        registerAfterGetFpid();
    }

    /**
     * 获取本地存储的 fpid
     */
    private void getLocalFPID() {
        if (!TextUtils.isEmpty(fpid) && !fpid.isEmpty()) {
            return;
        }
        // A plain value under dunfpid takes precedence; that path restores only fpid and leaves
        // enfpid unset.
        String localfpid = userSource.read("dunfpid");
        if (!TextUtils.isEmpty(localfpid)) {
            fpid = localfpid;
        } else {
            try {

                String str = userSource.read("GT/AhUoDMhNrqpXu5gj8y2LWSI7Nh2o7BUvgIjZbi/F9j21l0qlNNg==");
                if (!TextUtils.isEmpty(str)) {
                    // Malformed stored JSON throws here; the exception is printed and fpid and
                    // enfpid keep their previous values.
                    JSONObject object = new JSONObject(str);
                    fpid = AlriTraUtil.desDecodeString(object.optString("rtYg/JgnRpQThaXJCs9XWxntr+egOhZ02R9KNTBtsBhIWmAsIy2fMAWibM39tiwi"));
                    enfpid = AlriTraUtil.desDecodeString(object.optString("rtYg/JgnRpToh3qKFYWRk8XBKQVzLWYUC1rAmIrbCNo="));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void addGAAndHttpCommondParams(String fpid, String enfpid) {
         // The id is added even when empty; enfpid is added only when non-empty.
         SDKParamsBuilder.addGACommonParams("sdk_yidun_device_id", fpid);
         SDKWrapper.getInstance().addCommonParams("sdk_yidun_device_id", fpid);
        if (!TextUtils.isEmpty(enfpid)) {
             SDKParamsBuilder.addGACommonParams("sdk_f1", enfpid);
            SDKWrapper.getInstance().addCommonParams("sdk_f1", enfpid);
        }
    }


    private void callbackCommandFaction(String fpid, final String enfpid) {
        if (fingerPointInfoCallbackList != null) {
            // Iterating over a copy lets each callback be removed from the set inside the loop
            // without a ConcurrentModificationException.
            List<SDKCallBack.FingerPointInfo> tempList = new ArrayList<>(fingerPointInfoCallbackList.size());
            tempList.addAll(fingerPointInfoCallbackList);
            for (SDKCallBack.FingerPointInfo ysFingerPointInfo : tempList) {
                if (ysFingerPointInfo != null) {
                    JSONObject object = new JSONObject();
                    if (!TextUtils.isEmpty(fpid)) {
                        boolean  state = addParamToJson(object, "sdk_yidun_device_id", fpid);
                        if(state){
                            if(!TextUtils.isEmpty(enfpid)){
                                addParamToJson(object, "sdk_f1", enfpid);
                            }
                            ysFingerPointInfo.onFingerPointInfo(0, object.toString(), "");
                        }else{
                            // 7000003 means the id could not be written into the JSON; the
                            // callback still gets the partly filled object.
                            ysFingerPointInfo.onFingerPointInfo(7000003, object.toString(), "");
                        }
                        fingerPointInfoCallbackList.remove(ysFingerPointInfo);
                    } else {
                        // With no id and geStatus still 0 the callback stays queued for a later
                        // result.
                        if (geStatus != 0) {
                            ysFingerPointInfo.onFingerPointInfo(geStatus, object.toString(), "");
                            fingerPointInfoCallbackList.remove(ysFingerPointInfo);
                        }
                    }
                }
            }
        }

        // Command callbacks only ever receive a real id; on terminal failure they stay queued and
        // are never called.
        if (commandCallbackList != null && !TextUtils.isEmpty(fpid)) {
            List<SDKCallBack.Extend> tempList = new ArrayList<>(commandCallbackList.size());
            tempList.addAll(commandCallbackList);
            for (SDKCallBack.Extend extend : tempList) {
                if (extend != null) {
                    extend.callback(0, fpid);
                    commandCallbackList.remove(extend);
                }
            }
        }
    }

    public void command(LoginEventData.Login data) {
        // Any other thirdExtendInfo value is ignored.
        if ("GET_FINGERPOINT_ID".equals(data.thirdExtendInfo)) {
            if (data.extend != null) {
                if (!TextUtils.isEmpty(fpid)) {
                    data.extend.callback(0, fpid);
                } else {
                    // Queued callbacks are answered by callbackCommandFaction once an id arrives.
                    commandCallbackList.add(data.extend);
                }
            }
        }
    }

    /**
     * Answers at once when an id or a terminal status is known, using the same JSON and codes as
     * callbackCommandFaction; otherwise queues the callback.
     */
    public void getYiDunZhiWenInfo(SDKCallBack.FingerPointInfo fingerPointInfo) {
        if (fingerPointInfo != null) {
            JSONObject object = new JSONObject();
            if (!TextUtils.isEmpty(fpid)) {
                boolean  state = addParamToJson(object, "sdk_yidun_device_id", fpid);
                if(state){
                    if(!TextUtils.isEmpty(enfpid)){
                        addParamToJson(object, "sdk_f1", enfpid);
                    }
                    fingerPointInfo.onFingerPointInfo(0, object.toString(), "");
                }else{
                    fingerPointInfo.onFingerPointInfo(7000003, object.toString(), "");
                }

            } else {
                if (geStatus != 0) {
                    fingerPointInfo.onFingerPointInfo(geStatus, object.toString(), "");
                } else {
                    fingerPointInfoCallbackList.add(fingerPointInfo);
                }
            }
        }
    }

    /**
     * Returns false for an empty key or when JSONObject.put throws; a null root is replaced
     * locally, so the caller's object is untouched in that case.
     */
    private boolean addParamToJson(JSONObject root, String key, String value) {
        boolean result = true;
        if (null == root) {
            root = new JSONObject();
        }
        if (TextUtils.isEmpty(key)) {
            result = false;
            SDKLog.e("Key can not be null or \"\".");
        } else {
            try {
                root.put(key, value);
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        }
        return result;
    }

}
