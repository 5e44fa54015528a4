/*
 * Serves as the one entry point a game calls for SDK setup, login, payment, exit and lifecycle
 * forwarding. A single instance is chosen at runtime by reflection between two concrete
 * subclasses. Most public methods first record a tracking event through GASDKMnanger, usually with
 * a freshly generated track id. They then hand the work to LoginManager, PayManager, SDKWrapper or
 * ThirdSDKManager, or publish a named event on EventBus with a payload for subscribers. The public
 * init overloads each tag the call with an interface type and a start time, then funnel into one
 * private init. That init gives SDKWrapper the app id, client id and server and starts the device
 * and tracking components. Shared state lives in the singleton fields, in SDKWrapper's current
 * activity and uid, and in SDKCallBacks, which holds the login, pay and sns callbacks.
 */
package com.alritra.gamesdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.barton.log.ebarton.EventType;
import com.alritra.component.device.DeviceInfo;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKWrapper;
import com.alritra.gamesdk.adtrack.TYTracking;
import com.alritra.gamesdk.android.GetSnsInfoImp;
import com.alritra.gamesdk.data.DataManager;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.LocalDataManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.model.InitParam;
import com.alritra.gamesdk.model.ServerLangEnum;
import com.alritra.gamesdk.pay.PayManager;
import com.alritra.gamesdk.pay.model.PayType;
import com.alritra.gamesdk.pay.model.ProductInfo;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.AntiEmulatorUtil;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.PermissionsHelper;
import com.alritra.gamesdk.util.SDKBufDir;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SDKAPI implements ISDKAPI {

    /**
     * Track id prefixes. Each generated id is one of these letters followed by a random UUID
     * string with its first character dropped, so the id keeps the UUID's 36-character length; for
     * example "P" plus 35 UUID characters. This one is used by loginByType, loginByTypeWithExtra
     * and thirdLogin.
     */
    private final String TYPE_TRACK_ID_TYPE = "P";
    /**
     * Prefix for ids made by the SMS and email code requests, getSnsInfo, and the sns check, bind
     * and login paths when the SnsInfo carries no id of its own.
     */
    private final String IDENTITY_TRACK_ID_TYPE = "I";
    /**
     * Prefix for CHARGE_DIRECT order ids in the two protected pay methods. It is also used as the
     * login track prefix by the verify-code, password and email login and bind methods.
     */
    private final String PAY_TRACK_ID_TYPE = "P";
    /**
     * Prefix for order ids of any product type other than CHARGE_DIRECT. Every consumeDiamond call
     * passes CONSUME_DIAMOND, so diamond consumption always gets this prefix.
     */
    private final String CONSUME_TRACK_ID_TYPE = "C";
    /**
     * Prefix used by charge, and by payNew when the request does not already carry a non-empty
     * sdk_order_track_id.
     */
    private final String NEW_PAY_TRACK_ID_TYPE = "N";

    /**
     * Volatile is what makes the double-checked locking in getIns correct: a thread that reads a
     * non-null value also sees the fully constructed instance.
     */
    private static volatile SDKAPI ins = null;

    /**
     * Written only as a side effect of createInstanceByReflection, so isOverSea reports false
     * until getIns has run at least once.
     */
    private static boolean isOversea = false;

    /**
     * Double-checked locking: the unsynchronized first check keeps later calls cheap, and the
     * second check inside the lock stops two racing threads from each building an instance. If
     * construction throws, ins stays null and every later call tries again and throws again.
     */
    public static SDKAPI getIns() {
        if (ins == null) {
            synchronized (SDKAPI.class) {
                if (ins == null) {
                    ins = createInstanceByReflection();
                }
            }

        }
        return ins;
    }

    /**
     * Picks the concrete subclass by name, so the same calling code works with whichever of the
     * two subclasses is on the classpath.
     */
    private static SDKAPI createInstanceByReflection() {
        //通过反射区分jar包
        Class<?> sdkApiCls = null;
        try {
            // The domestic class is tried first. If both classes are present it wins, and
            // isOversea stays false.
            sdkApiCls = Class.forName("com.alritra.gamesdk.api.DomesticSDKAPI");
            isOversea = false;
        } catch (ClassNotFoundException e) {
            // A missing class is only logged here, not rethrown, so control falls through to the
            // foreign lookup below.
            Log.e("SDKLOG", "createInstanceByReflection fail, e:" + e.getMessage());
        }

        if (sdkApiCls == null) {
            try {
                sdkApiCls = Class.forName("com.alritra.gamesdk.api.ForeignSDKAPI");
                isOversea = true;
            } catch (ClassNotFoundException e) {
                Log.e("SDKLOG", "createInstanceByReflection fail, e:" + e.getMessage());
            }
        }
        // Reached only when neither lookup succeeded. The RuntimeException propagates out of
        // getIns, so nothing in the SDK can be used.
        if (sdkApiCls == null) {
            throw new RuntimeException("miss OverSeaAPI and DomesticAPI class");
        }

        SDKAPI sdkAPI;
        try {
            // newInstance needs an accessible no-argument constructor. Any failure, including an
            // exception thrown by that constructor, is wrapped in a RuntimeException.
            sdkAPI = (SDKAPI) sdkApiCls.newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        return sdkAPI;
    }

    /**
     * 初始化SDK
     *
     * @param act Activity对象
     */
    @Deprecated
    public void init(Activity act) {
        // Captured before the config is read and passed on as the "currentTime" extra, so the
        // duration reported at the end of the private init covers this overload's own work too.
        long currentTimeMillis = System.currentTimeMillis();
        SDKLog.i("init");

        SDKWrapper.getInstance().setCurAct(act);
        String appId = SDKWrapper.getInstance().getStringData("alritra_appId");
        String clientId = SDKWrapper.getInstance().getStringData("alritra_clientId");
        SDKLog.i("init-appId : "+appId);
        SDKLog.i(clientId);
        // Both config values must be non-empty. Otherwise the call only logs an error and returns,
        // with no tracking event and no initialization.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(clientId)) {
            SDKLog.e("sdk init illegal");
            return;
        }
        // Server precedence is the ty_server_url config value, then the loginurl from the cached
        // config file, then the built-in default URL that getCachedServer returns.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }

        //初始化埋点接口名和调用时间
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "init_params_1");//初始化调用初始化的方法名
        extras.put("currentTime", String.valueOf(currentTimeMillis));//调用初始化当前毫秒数

        // Integer.parseInt throws NumberFormatException if the configured app id is not a plain
        // decimal integer; for example "12a" fails here, after the server lookup has already sent
        // its tracking events.
        init(act, Integer.parseInt(appId), clientId, server, extras);
        SDKLog.i("init success");
    }

    /**
     * 初始化SDK
     *
     * @param act   Activity对象
     * @param appId appId
     */
    @Deprecated
    public void init(Activity act, int appId) {

        long currentTimeMillis = System.currentTimeMillis();
        // 拼接初始化参数
        HashMap<String, String> extras = new HashMap<>();
        // Tags the call with its own interface type, so the init-end event tells this overload
        // apart from the other three.
        extras.put("sdk_interface_type", "init_params_2");
        extras.put("currentTime", String.valueOf(currentTimeMillis));//调用初始化当前毫秒数

        SDKLog.i("init appId=" + appId);
        String configClientId = SDKWrapper.getInstance().getStringData("alritra_clientId");

        // Rewrites the "0-hall6." segment of the configured client id to use the given appId; for
        // example, appId 7 gives "0-hall7.". If the segment is absent, the id is passed on
        // unchanged. alritra_clientId must be configured, because replace is called on it directly.
        String clientId = configClientId.replace("0-hall6.","0-hall"+appId+".");
        // The rewritten client id is logged at error level, which keeps it visible under log
        // filters that hide info output.
        SDKLog.e(clientId);

        // Same server fallback as the no-argument overload: the config value first, then the
        // cached file or the default.
        String server = getStringServer();
        if (TextUtils.isEmpty(server)) {
            server = getCachedServer();
        }
        init(act, appId, clientId, server, extras);
        SDKLog.i("init appId=" + appId + " success");
    }

    /**
     * 初始化SDK
     *
     * @param act      Activity对象
     * @param appId    appId
     * @param clientId clientId
     * @param server   server地址
     */
    @Deprecated
    @Override
    public void init(Activity act, int appId, String clientId, String server) {
        // Unlike the first two overloads, this one passes the caller's server through unchanged,
        // with no config or cache fallback.
        long currentTimeMillis = System.currentTimeMillis();
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "init_params_3");
        extras.put("currentTime", String.valueOf(currentTimeMillis));//调用初始化当前毫秒数
        init(act, appId, clientId, server, extras);
    }

    /**
     * 初始化SDK
     *
     */
    @Override
    public void init(InitParam param) throws Exception{
            // check() runs before timing starts or anything is initialized, so an invalid
            // InitParam throws to the caller with no side effects. The server from InitParam is
            // used as given, with no fallback.
            param.check();
            long currentTimeMillis = System.currentTimeMillis();
            // 拼接初始化参数
            HashMap<String, String> extras = new HashMap<>();
            extras.put("sdk_interface_type", "init_params_4");
            extras.put("currentTime", String.valueOf(currentTimeMillis));//调用初始化当前毫秒数
            init(param.getAct(), param.getAppId(), param.getClientId(), param.getServer(), extras);
    }


    /**
     * 初始化SDK
     *
     * @param act            Activity对象
     * @param appId          appId
     * @param clientId       clientId
     * @param server         server地址
     * @param initExtras 本次初始化的额外参数内容｛调用初始化的接口名，调用初始化时的毫秒数｝
     */
    private void init(Activity act, int appId, String clientId, String server, HashMap<String, String> initExtras) {
        // Single place where initialization happens. Device info and the data store are set up
        // from the application context first, then the activity-create step runs, then SDKWrapper,
        // tracking and device ids.
        DeviceInfo.getInstance().init(act.getApplication());
        DataManager.getInstance().init(act.getApplicationContext());
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server);

        // Uses the start time the public overload recorded and falls back to now if it is missing
        // or empty. Long.parseLong would throw on a non-numeric value, but each public overload
        // stores String.valueOf of a long.
        long currentTimeMillis = TextUtils.isEmpty(initExtras.get("currentTime")) ? System.currentTimeMillis() : Long.parseLong(initExtras.get("currentTime"));
        // One latch of count 1 is handed both to the device unique id setup and, when the switch
        // is on, to the UUID fetch. This method never waits on it.
        final CountDownLatch countDownLatch = new CountDownLatch(1);
        // Runs the normal activity-create path, which also sets SDKWrapper's current activity. If
        // the activity's intent has ExitGame set, the process ends inside this call and nothing
        // below runs.
        onActivityCreate(act);

        // SDKWrapper receives the app id, client id and server here. These are the values later
        // read back through SDKWrapper, for example by payNew through getClientId.
        SDKWrapper.getInstance().init(act, appId, clientId, server);
        GASDKMnanger.getInstance().init();
        TYTracking.getInstance().initAidAndNameSpace();

        ThirdSDKManager.getIns().initDeviceUniqueId(countDownLatch);
        preInitUuid(countDownLatch);
        //初始化整体耗时毫秒数
        long duration = System.currentTimeMillis() - currentTimeMillis;

        //上报初始化耗时和调用接口名
        GASDKMnanger.getGASDK().track("sdk_c_init_end", SDKParamsBuilder.newInstance()
                .append("sdk_init_duration_time", String.valueOf(duration))
                .append("sdk_interface_type", initExtras.get("sdk_interface_type"))
        );
        SDKLog.i("init appId=" + appId + " clientId=" + clientId + "server=" + server + " success");
    }

    /**
     * 启动异步线程获取UUID 如果打开了这个开关
     *
     * @param countDownLatch
     */
    private static void preInitUuid(CountDownLatch countDownLatch) {
        // Without this switch the UUID fetch is not started and CMacAddr2 never receives the
        // latch.
        if (SDKWrapper.getInstance().enableUseGAID4UUID()) {
            CMacAddr2.getins().setUuidCounterDown(countDownLatch);
            // getUuid runs on a new thread that is neither joined nor awaited, so init returns
            // while the fetch may still be running.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CMacAddr2.getins().getUuid();
                }
            }).start();
        }
    }

    /**
     * 切换sdk地址
     */
    @Override
    public void updateServer(String server) {
        // Null and empty servers are both caught by TextUtils.isEmpty. They are only logged, and
        // the previous server stays in effect.
        if (!TextUtils.isEmpty(server)) {
            SDKWrapper.getInstance().updateServer(server);
            SDKLog.i("update server : " + server);
        } else
            SDKLog.e("empty server");

    }

    @SuppressWarnings("deprecation")
    private String getStringServer() {
        // Sends a verify event that records the method name and line number of stack frame index 2
        // of the current thread, before reading the configured server URL, which may be empty.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        return SDKWrapper.getInstance().getStringData("ty_server_url");
    }

    @SuppressWarnings("deprecation")
    private String getCachedServer() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // Location of the cached config file under the SDK buffer directory. Only its "loginurl"
        // field is used.
        String path = SDKBufDir.GetBufDir("tuyooddz") + File.separator + "tuyoodanjidoudizhu_123456";
        String configPath = path + File.separator + "config.txt";
        File f = new File(configPath);
        // Three cases fall back to the default URL: the file is missing, the file reads as empty,
        // or the JSON has no non-empty "loginurl" or fails to parse. For example, {"loginurl":""}
        // and "not json" both yield the default.
        if (!f.exists())
            return "http://open.sdkserver.example/";
        String json = SDKBufDir.readFile(configPath);
        if (TextUtils.isEmpty(json))
            return "http://open.sdkserver.example/";
        JSONObject jsonObject;
        String loginurl = "http://open.sdkserver.example/";
        try {
            jsonObject = new JSONObject(json);
            if (!TextUtils.isEmpty(jsonObject.optString("loginurl"))) {
                loginurl = jsonObject.optString("loginurl");
            }
        } catch (JSONException e) {
            // A parse failure is printed and swallowed, so loginurl keeps its default value and
            // the method still returns a usable URL.
            e.printStackTrace();
        }
        return loginurl;
    }

    /**
     * 使用轻量级模式登录
     */
    @Override
    public void lightModeEnable() {
        // Only sets a flag on SDKWrapper. The mode takes effect wherever SDKWrapper reads that
        // flag.
        SDKLog.i("Enable Light Mode");
        SDKWrapper.getInstance().setLightMode(true);
    }

    /**
     * 根据登录类型登录
     *
     * @param typeName      登录类型
     * @param loginListener 登录回调
     */
    @Override
    public void loginByType(String typeName, SDKCallBack.Login loginListener) {

        HashMap<String, String> extras = new HashMap<String, String>();
        // The same track id goes into the extras handed to LoginManager and into the start event,
        // so the start event and the request carry one id.
        String trackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", trackId);
        extras.put("sdk_interface_type", interfaceType);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", typeName)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        SDKLog.i("login begin" + typeName);
        // Clears any hook left by getSnsInfo, the only method here that installs one, before a
        // normal login starts.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        // The listener is registered with SDKCallBacks before thirdLogin starts, so it is already
        // in place when the login flow begins.
        SDKCallBacks.getIns().addLoginListener(loginListener);

        // A false result is treated as an unusable login type. The failure is then reported right
        // away through loginFailed with code -1 and a localized message looked up by key.
        boolean result = LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), typeName, true, extras);
        if (!result) {
            LoginEventData.Login data = new LoginEventData.Login();
            data.login = loginListener;
            data.sdkName = typeName;
            data.context = SDKWrapper.getInstance().getContext();
            data.extras = extras;
            LoginManager.getInstance().loginFailed(-1, ThirdSDKManager.getString("ty_sdk_login_fail_type_error"), data);
        }
        SDKLog.i("login end");

    }

    /**
     * 根据登录类型登录(带扩展参数)
     *
     * @param typeName      登录类型
     * @param loginListener 登录回调
     * @param extras        扩展参数
     */
    public void loginByTypeWithExtra(String typeName, SDKCallBack.Login loginListener, HashMap<String, String> extras) {

        HashMap<String, String> intExtras = new HashMap<String, String>();
        String trackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        intExtras.put("sdk_login_track_id", trackId);
        intExtras.put("sdk_interface_type", interfaceType);
        // Caller entries are copied after the generated ones, so a caller key replaces them in the
        // map passed to LoginManager. For example, a caller "sdk_login_track_id" of "X" travels
        // with the request, while the start event still logs the generated id.
        if (extras != null) {
            intExtras.putAll(extras);
        }
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                GAUtil.appendLoginUserNameType(SDKParamsBuilder.newInstance(), intExtras)
                        .append("sdk_login_channel_type", typeName)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        SDKLog.i("login begin" + typeName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);

        boolean result = LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), typeName, true, intExtras);
        if (!result) {
            LoginEventData.Login data = new LoginEventData.Login();
            data.login = loginListener;
            data.sdkName = typeName;
            data.context = SDKWrapper.getInstance().getContext();
            data.extras = intExtras;
            LoginManager.getInstance().loginFailed(-1, ThirdSDKManager.getString("ty_sdk_login_fail_type_error"), data);
        }
        SDKLog.i("login end");
    }

    /**
     * 获取注册登录类型
     */
    @Override
    public List<String> getRegistLoginTypes() {
        // Records a verify event, then returns ThirdSDKManager's list of login types unchanged.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("get Regist Login Types:");
        return ThirdSDKManager.getIns().getAllLoginTypes();
    }

    /**
     * 显示游戏账号登录
     *
     * @param loginListener 登录回调
     */
    @Override
    public void showLocalAccount(SDKCallBack.Login loginListener) {
        // Always throws in this class. Only an override in the subclass chosen by getIns can give
        // this entry point behaviour, and the same holds for the other methods here whose whole
        // body is a throw.
        throw new UnsupportedOperationException();
    }

    /**
     * 显示快速登录
     *
     * @param loginListener
     */
    @Override
    public void login(final SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * 显示登录界面
     *
     * @param singleEnable  是否只有一种登录方式
     * @param loginListener 登录回调
     */
    @Override
    public void login(boolean singleEnable, final SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * 第三方登录接口
     *
     * @param context 当前的上下文
     * @param sdkName sdk名称
     */
    @Override
    public void thirdLogin(Context context, String sdkName) {
        // Same flow as loginByType, except that no listener is registered and the caller's context
        // is used rather than SDKWrapper's. On failure, loginFailed therefore receives a null
        // login listener.
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = TYPE_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", trackId);
        extras.put("sdk_interface_type", interfaceType);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", sdkName)
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        SDKLog.i("login begin" + sdkName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);

        boolean result = LoginManager.getInstance().thirdLogin(context, sdkName, true, extras);
        if (!result) {
            LoginEventData.Login data = new LoginEventData.Login();
            data.login = null;
            data.sdkName = sdkName;
            data.context = context;
            data.extras = extras;
            LoginManager.getInstance().loginFailed(-1, ThirdSDKManager.getString("ty_sdk_login_fail_type_error"), data);
        }

        // The verify event is sent after the login attempt, whether it succeeded or not.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 切换账号
     *
     * @param loginListener 登录回调
     */
    @Override
    public void switchAccount(SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void switchAccount(String sdkName, SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void bindAccountByMobile(SDKCallBack.Login loginListener) {
        throw new UnsupportedOperationException();
    }

    /**
     * 注销
     */
    @Override
    public void logout() {
        SDKLog.i("logout");
        // Defaults to also cleaning the third-party SDK state. Use logout(false) to keep it.
        final boolean cleanThirdSdk = true;
        LoginManager.getInstance().logout(cleanThirdSdk);
    }

    /**
     * 登出
     *
     * @param cleanThirdSdk 是否清理第三方账号
     */
    @Override
    public void logout(boolean cleanThirdSdk) {
        SDKLog.i("logout");
        LoginManager.getInstance().logout(cleanThirdSdk);
    }

    /**
     * 支付接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param pay        支付回调
     * @param extraParam 预留参数
     */
    @Override
    public void pay(String productId, String prodName, String prodCount, SDKCallBack.Pay pay, String extraParam) {
        // Always throws here. The working pay routes in this class are consumeDiamond, charge and
        // payNew, which reach the protected pay methods or PayManager.
        throw new UnsupportedOperationException();
    }

    /**
     * 支付接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param pay        支付回调
     * @param extraParam 预留参数
     * @param gameId     游戏Id
     */
    @Override
    public void pay(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam) {
        throw new UnsupportedOperationException();
    }

    /**
     * 支付接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param pay        支付回调
     * @param extraParam 预留参数
     * @param gameId     游戏Id
     */
    @Override
    public void pay(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam, HashMap<String, String> extras) {
        throw new UnsupportedOperationException();
    }

    /**
     * 充值接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param tyUid      用户uid
     * @param pay        支付回调
     * @param extraParam 预留参数
     */
    @Override
    public void pay(String productId, String prodName, String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay) {
        throw new UnsupportedOperationException();
    }

    /**
     * 充值接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param tyUid      用户uid
     * @param pay        支付回调
     * @param extraParam 预留参数
     * @param gameId     游戏Id
     */
    @Override
    public void pay(String productId, String prodName, String prodCount, String tyUid, int gameId, String extraParam, SDKCallBack.Pay pay) {
        throw new UnsupportedOperationException();
    }

    /**
     * 钻石消耗接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param tyUid      用户uid，需与当前登录用户一致
     * @param pay        支付回调
     * @param extraParam 预留参数
     */
    @Override
    public void consumeDiamond(String productId, String prodName, String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay) {
        // Checked variant: the call goes to the pay method with the tyUid parameter, which rejects
        // it if tyUid does not match the logged-in uid. Passing -1 as gameId makes the request's
        // gameId an empty string.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_check_user_1");
        pay(productId, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, -1, extraParam, pay, extras);
    }

    /**
     * 钻石消耗接口
     *
     * @param productId  产品id
     * @param prodCount  购买数量
     * @param tyUid      用户uid，需与当前登录用户一致
     * @param pay        支付回调
     * @param extraParam 预留参数
     * @param gameId     游戏Id
     */
    @Override
    public void consumeDiamond(String productId, String prodName, String prodCount, String tyUid, int gameId, String extraParam, SDKCallBack.Pay pay) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_check_user_2");
        // Same checked route as the overload above, with the caller's gameId instead of -1.
        pay(productId, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, tyUid, gameId, extraParam, pay, extras);
    }

    /**
     * 钻石消耗接口
     *
     * @param productId  产品id
     * @param prodCount  消耗数量
     * @param pay        消耗回调
     * @param extraParam 预留参数
     */
    @Override
    public void consumeDiamond(String productId, String prodName, String prodCount, SDKCallBack.Pay pay, String extraParam) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_no_check_user_1");
        // Unchecked variant: with no tyUid in the argument list, this resolves to the
        // eight-argument pay, which checks only the network.
        pay(productId, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extraParam, -1, pay, extras);
    }

    /**
     * 钻石消耗接口
     *
     * @param productId  产品id
     * @param prodCount  消耗数量
     * @param pay        消耗回调
     * @param extraParam 预留参数
     */
    @Override
    public void consumeDiamond(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "consume_no_check_user_2");
        pay(productId, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extraParam, gameId, pay, extras);
    }

    /**
     * 钻石消耗接口
     *
     * @param productId  产品id
     * @param prodCount  消耗数量
     * @param pay        消耗回调
     * @param extraParam 预留参数
     */
    @Override
    public void consumeDiamond(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam, HashMap<String, String> extras) {

        // A caller-supplied map is modified in place: its sdk_interface_type is overwritten here,
        // and pay later adds sdk_order_track_id to it.
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("sdk_interface_type", "consume_no_check_user_3");

        pay(productId, prodName, prodCount, PayEventData.ProductType.CONSUME_DIAMOND, extraParam, gameId, pay, extras);
    }


    /**
     * Steps run in a fixed order: make the order track id, send the start event, check the
     * network, check the uid, then publish PAY_BEGIN. The start event is therefore recorded even
     * for calls that fail right after it.
     */
    protected void pay(String productId, String prodName, String prodCount,
                       PayEventData.ProductType productType,
                       String tyUid,
                       int gameId, String extraParam,
                       SDKCallBack.Pay pay, HashMap<String, String> extras) {
        SDKLog.i("pay");
        if (extras == null) {
            extras = new HashMap<>();
        }
        String stringInterface = "";
        // A missing key or a null value both leave the interface type as an empty string in the
        // tracking events.
        if (extras.containsKey("sdk_interface_type") && extras.get("sdk_interface_type") != null) {
            stringInterface = extras.get("sdk_interface_type");
        }

        //拼接orderTrackId
        String orderTrackId;
        // Only CHARGE_DIRECT gets the pay prefix and the pay event names. Every other type, such
        // as CONSUME_DIAMOND, gets the consume prefix and the diamond-consume event names.
        boolean isNormalPay = productType.equals(PayEventData.ProductType.CHARGE_DIRECT);
        if (isNormalPay) {
            orderTrackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        } else {
            orderTrackId = CONSUME_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }
        // Stored statically on SDKParamsBuilder, so it holds the id of the most recently started
        // order.
        SDKParamsBuilder.setOrderTrackId(orderTrackId);
        // Putting the id into extras makes it travel with the PayReq published below as
        // data.extra.
        extras.put("sdk_order_track_id", orderTrackId);

        //计费或消耗开始
        GASDKMnanger.getGASDK().track(EventType.PAY,
                isNormalPay ? "sdk_c_pay_start" : "sdk_c_diamond_consume_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", productId)
                        .append("sdk_product_count", prodCount)
                        .append("sdk_game_order_id", extraParam)
                        .append("sdk_interface_type", stringInterface)
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_event_type", "normal"));

        boolean isNetAvailable = SDKWrapper.getInstance().isNetAvailable();
        // Offline path: a toast, a fail event with code -2, then callback(-2, null). pay must not
        // be null, because it is called directly here and on the uid mismatch path.
        if (!isNetAvailable) {
            SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));

            GASDKMnanger.getGASDK().track(EventType.PAY,
                    isNormalPay ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                    SDKParamsBuilder.newInstance().
                            append("sdk_product_id", productId)
                            .append("sdk_product_count", prodCount)
                            .append("sdk_game_order_id", extraParam)
                            .append("sdk_interface_type", stringInterface)
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_error_msg", "网络异常!")
                            .append("sdk_error_code", String.valueOf(-2))
                            .append("sdk_event_type", "abnormal"));
            pay.callback(-2, null);
            return;
        }

        boolean isTyUidMatch = true;
        // A null or empty tyUid counts as a mismatch, as does any difference from SDKWrapper's
        // current uid. For example, tyUid "100" against a logged-in "101" takes the code-3 branch.
        if (TextUtils.isEmpty(tyUid) || !TextUtils.equals(tyUid, SDKWrapper.getInstance().getUid())) {
            isTyUidMatch = false;
        }

        if (isTyUidMatch) {
            PayEventData.PayReq data = new PayEventData.PayReq();
            data.prodId = productId;
            data.prodName = prodName;
            data.pay = pay;
            data.productType = productType;
            data.appInfo = extraParam;
            // -1 is the "no game id" value the overloads pass, and it becomes an empty string. Any
            // other value, including 0, is sent as its decimal text.
            data.gameId = gameId == -1 ? "" : String.valueOf(gameId);
            data.prodCount = prodCount;
            data.extra = extras;
            // The result is not returned here. Whatever subscribes to PAY_BEGIN is handed data.pay
            // to report the outcome.
            EventBus.publish("PAY_BEGIN", data);

        } else {
            GASDKMnanger.getGASDK().track(EventType.PAY,
                    isNormalPay ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                    SDKParamsBuilder.newInstance().
                            append("sdk_product_id", productId)
                            .append("sdk_product_count", prodCount)
                            .append("sdk_game_order_id", extraParam)
                            .append("sdk_interface_type", stringInterface)
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "tyUid dose not match! need relogin!")
                            .append("sdk_error_code", String.valueOf(3)));
            // The callback code is 3, while the JSON body carries its own inner code 1 with the
            // same message as the fail event.
            pay.callback(3,
                    "{\"result\":{\"code\": 1,\"info\":\"tyUid dose not match! need relogin!\"}}");
        }
    }

    /**
     * Same flow as the method above minus the uid check: only network availability decides between
     * publishing PAY_BEGIN and failing with -2. extras is a raw HashMap, so the interface type is
     * cast to String on read.
     */
    protected void pay(String productId, String prodName, String prodCount,
                       PayEventData.ProductType productType,   // 产品类别
                       String extraParam,
                       int gameId,
                       SDKCallBack.Pay pay, HashMap extras) {
        SDKLog.i("pay");

        if (extras == null) {
            extras = new HashMap<>();
        }

        String stringInterface = "";
        if (extras.containsKey("sdk_interface_type") && extras.get("sdk_interface_type") != null) {
            stringInterface = (String) extras.get("sdk_interface_type");
        }

        //拼接orderTrackId
        String orderTrackId;
        boolean isNormalPay = productType.equals(PayEventData.ProductType.CHARGE_DIRECT);
        if (isNormalPay) {
            orderTrackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        } else {
            orderTrackId = CONSUME_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }
        // As in the other pay method, this replaces the statically stored order track id with the
        // new order's id.
        SDKParamsBuilder.setOrderTrackId(orderTrackId);
        extras.put("sdk_order_track_id", orderTrackId);

        //计费或消耗开始
        GASDKMnanger.getGASDK().track(EventType.PAY,
                isNormalPay ? "sdk_c_pay_start" : "sdk_c_diamond_consume_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_product_id", productId)
                        .append("sdk_product_count", prodCount)
                        .append("sdk_game_order_id", extraParam)
                        .append("sdk_interface_type", stringInterface)
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_event_type", "normal"));


        boolean isNetAvailable = SDKWrapper.getInstance().isNetAvailable();
        // Here the success branch comes first, but the result matches the method above: publish
        // PAY_BEGIN when online, otherwise toast, fail event and callback(-2, null).
        if (isNetAvailable) {
            PayEventData.PayReq data = new PayEventData.PayReq();
            data.prodId = productId;
            data.prodName = prodName;
            data.pay = pay;
            data.productType = productType;
            data.appInfo = extraParam;
            data.gameId = gameId == -1 ? "" : String.valueOf(gameId);
            data.prodCount = prodCount;
            data.extra = extras;
            EventBus.publish("PAY_BEGIN", data);
        } else {
            SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_net_error_0"));

            GASDKMnanger.getGASDK().track(EventType.PAY,
                    isNormalPay ? "sdk_c_pay_fail" : "sdk_c_diamond_consume_fail",
                    SDKParamsBuilder.newInstance().
                            append("sdk_product_id", productId)
                            .append("sdk_product_count", prodCount)
                            .append("sdk_game_order_id", extraParam)
                            .append("sdk_interface_type", stringInterface)
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "网络异常!")
                            .append("sdk_error_code", String.valueOf(-2)));
            pay.callback(-2, null);

        }
    }

    /**
     * 统一支付接口
     *
     * @param pay 支付回调
     */
    @Override
    public void charge(PayEventData.PayReq payReq, SDKCallBack.Base1 pay) {
        SDKLog.i("charge begin");

        // payReq itself must not be null. Its null extra, empty gameId and empty prodCount are
        // filled with an empty map, "" and "1".
        if (payReq.extra == null) {
            payReq.extra = new HashMap<>();
        }

        if (TextUtils.isEmpty(payReq.gameId)) {
            payReq.gameId = "";
        }

        if (TextUtils.isEmpty(payReq.prodCount)) {
            payReq.prodCount = "1";
        }

        //拼接orderTrackId
        String orderTrackId = NEW_PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);

        payReq.extra.put("sdk_order_track_id", orderTrackId);
        payReq.extra.put("sdk_interface_type", "new_pay");

        // No network or uid checks are made here. PayManager receives the normalized request and
        // the callback as they are.
        PayManager.getIns().charge(payReq, pay);
    }


    /**
     * 新支付接口
     *
     * @param payData 支付请求参数
     * @param payType 支付渠道
     * @param pay     支付回调函数
     */
    @Override
    public void payNew(PayEventData.PayData payData, PayType payType, SDKCallBack.Pay pay) {
        SDKLog.i("payNew begin");
        // payData and payData.payReq must not be null. A missing extra map and a missing product
        // type are defaulted, the latter to CHARGE_DIRECT.
        if (payData.payReq.extra == null) {
            payData.payReq.extra = new HashMap<>();
        }

        if (payData.payReq.productType == null) {
            payData.payReq.productType = PayEventData.ProductType.CHARGE_DIRECT;
        }

        //拼接orderTrackId
        String orderTrackId;
        // A non-empty sdk_order_track_id already in the request is kept, so a caller can carry one
        // order id across calls. Only otherwise is a new id generated.
        if (payData.payReq.extra.containsKey("sdk_order_track_id") && !TextUtils.isEmpty(payData.payReq.extra.get("sdk_order_track_id"))) {
            orderTrackId = payData.payReq.extra.get("sdk_order_track_id");
        } else {
            orderTrackId = NEW_PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }

        // The ProductInfo is rebuilt from payReq whenever it is null or has an empty prodId, using
        // the current uid and client id from SDKWrapper.
        if (payData.productInfo == null || TextUtils.isEmpty(payData.productInfo.prodId)) {
            payData.productInfo = new ProductInfo();
            payData.productInfo.prodId = payData.payReq.prodId;
            payData.productInfo.userId = SDKWrapper.getInstance().getUid();
            payData.productInfo.prodName = payData.payReq.prodName;

            if (!TextUtils.isEmpty(payData.payReq.prodCount)) {
                // parseInt turns "3" into 3. An empty count becomes 1, but a non-numeric count
                // such as "abc" throws NumberFormatException out of payNew before any tracking
                // event.
                payData.productInfo.prodCount = Integer.parseInt(payData.payReq.prodCount);
            } else {
                payData.productInfo.prodCount = 1;
            }
            payData.productInfo.prodPrice = payData.payReq.prodPrice;
            payData.productInfo.clientId = SDKWrapper.getInstance().getClientId();
        }


        //设置业务支付回调
        if (payData.payReq.pay == null) {
            payData.payReq.pay = pay;
        }

        payData.payType = payType;

        //缓存支付回调参数
        SDKCallBacks.getIns().setPayCallback(payData.payReq.pay);
        //计费或消耗开始
        payData.payReq.extra.put("sdk_order_track_id", orderTrackId);
        payData.payReq.extra.put("sdk_interface_type", "new_pay");

        GASDKMnanger.getGASDK().track(EventType.PAY,
                "sdk_c_pay_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_pay_type", payType != null ? payType.paytype : "")
                        .append("sdk_product_id", payData.payReq.prodId)
                        .append("sdk_product_count", payData.payReq.prodCount)
                        .append("sdk_game_order_id", payData.payReq.appInfo)
                        .append("sdk_interface_type", "new_pay")
                        .append("sdk_order_track_id", orderTrackId)
                        .append("sdk_event_type", "normal"));

        // An empty current uid fails with code 3. This check runs before the pay type check, so a
        // call with neither reports code 3.
        if (TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            GASDKMnanger.getGASDK().track(EventType.PAY,
                    "sdk_c_pay_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType != null ? payType.paytype : "")
                            .append("sdk_product_id", payData.payReq.prodId)
                            .append("sdk_product_count", payData.payReq.prodCount)
                            .append("sdk_game_order_id", payData.payReq.appInfo)
                            .append("sdk_interface_type", "new_pay")
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "tyUid dose not match! need relogin!")
                            .append("sdk_error_code", String.valueOf(3)));
            // Unlike the protected pay methods, both failure paths here skip the callback when it
            // is null instead of calling it.
            if (payData.payReq.pay != null) {
                payData.payReq.pay.callback(3, "tyUid dose not match! need relogin!");
            }
            return;
        }

        // A null pay type, or one with an empty paytype, fails with code 1 and never reaches
        // PayManager.
        if (payType == null || TextUtils.isEmpty(payType.paytype)) {
            GASDKMnanger.getGASDK().track(EventType.PAY,
                    "sdk_c_pay_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_pay_type", payType != null ? payType.paytype : "")
                            .append("sdk_product_id", payData.payReq.prodId)
                            .append("sdk_product_count", payData.payReq.prodCount)
                            .append("sdk_game_order_id", payData.payReq.appInfo)
                            .append("sdk_interface_type", "new_pay")
                            .append("sdk_order_track_id", orderTrackId)
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "payType is empty!")
                            .append("sdk_error_code", String.valueOf(1)));
            if (payData.payReq.pay != null) {
                payData.payReq.pay.callback(1, "payType is empty!");
            }
            return;
        }

        PayManager.getIns().thirdSDKPay(payData, payType);
    }

    /**
     * 第三方扩展接口
     *
     * @param cmdStr   调用拓展功能命令
     * @param callback 第三方扩展回调
     */
    @Override
    public void thirdExtend(String cmdStr, SDKCallBack.Extend callback) {
        SDKLog.i("third extend : " + cmdStr);
        // The command and callback reach subscribers through a LoginEventData.Login object used
        // only as a carrier, with its other fields left unset.
        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.thirdExtendInfo = cmdStr;
        loginData.extend = callback;
        EventBus.publish("THIRD_EXTEND_INTERFACE", loginData);
    }

    /**
     * 退出接口
     *
     * @param sdkName
     * @param exitcallBack
     */
    @Override
    public void exit(String sdkName, SDKCallBack.Exit exitcallBack) {
        SDKLog.w("exit : " + sdkName);
        LoginEventData.Login loginData = new LoginEventData.Login();

        // A non-empty exit SDK set at runtime replaces the sdkName argument. For example, an
        // argument "a" with getExitSDK returning "b" publishes "b".
        String exitName = SDKWrapper.getInstance().getExitSDK();
        if (!TextUtils.isEmpty(exitName)) {
            sdkName = exitName;
        }

        loginData.exit = exitcallBack;
        loginData.sdkName = sdkName;
        EventBus.publish("THIRD_SDK_EXIT", loginData);

    }

    /**
     * 退出接口（从配置读取第三方SDKNAME）
     */
    @Override
    public void exit(SDKCallBack.Exit exitcallBack) {
        SDKLog.w("Acme exit without name");
        LoginEventData.Login loginData = new LoginEventData.Login();
        loginData.exit = exitcallBack;

        // Prefers the exit SDK set at runtime, and falls back to the alritra_third_exit config
        // value.
        String exitName = SDKWrapper.getInstance().getExitSDK();
        if (!TextUtils.isEmpty(exitName)) {
            loginData.sdkName = exitName;
        } else {
            loginData.sdkName = SDKWrapper.getInstance().getStringData("alritra_third_exit");
        }
        EventBus.publish("THIRD_SDK_EXIT", loginData);
    }

    /**
     * 最终回调
     */
    @Override
    public void finalExit(String sdkName) {
        // sdkName is not used. An empty Login object is published as the payload, followed by a
        // verify event.
        SDKLog.i("finalExit");
        LoginEventData.Login loginData = new LoginEventData.Login();
        EventBus.publish("THIRD_SDK_EXIT_FINALLY", loginData);

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 弹出浮动窗口
     */
    public void showFloatWin() {

        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        // Publishes with a null payload, so subscribers must not expect data. hideFloatWin below
        // works the same way.
        EventBus.publish("VIEW_FLOAT_WIN_SHOW", null);
    }

    /**
     * 隐藏浮动窗口
     */
    public void hideFloatWin() {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        EventBus.publish("VIEW_FLOAT_WIN_HIDE", null);
    }

    @Override
    public ServerLangEnum getCurrentServerLanguage() {
        // Delegates to SDKWrapper, which holds the server language. setServerLanguage below writes
        // the same value.
        return SDKWrapper.getInstance().getCurrentServerLanguage();
    }

    @Override
    public void setServerLanguage(ServerLangEnum serverLanguage) {
        SDKWrapper.getInstance().setServerLanguage(serverLanguage);
    }

    /**
     * Application 的onCreate方法中调用，用于各插件的初始化
     *
     * @param application
     */
    @Override
    public void onApplicationCreate(Application application) {
        SDKLog.i("onApplicationCreate");
        // The order is fixed: APPLICATION_CREATE is published first, then the crash handler, the
        // third-party SDK manager and the activity stack tracker are initialized with the
        // application.
        EventBus.publish("APPLICATION_CREATE", application);
        CrashHandler.get().init();
        ThirdSDKManager.getIns().init(application);
        ActivityTaskStackUtil.init(application);
        SDKLog.i("onApplicationCreate success");
    }

    /**
     * Application 的onCreate方法中调用，用于各插件的初始化
     *
     * @param application
     */
    @Override
    public boolean onPluginCreate(Application application) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));

        SDKLog.i("onPluginCreate");
        // Returns ThirdSDKManager's result unchanged, after the verify event has been recorded.
        return ThirdSDKManager.getIns().onPluginCreate(application);
    }

    /**
     * Application的attachBaseContext方法中回调
     *
     * @param base
     * @param app
     */
    @Override
    public void onAttachBaseContext(Context base, Application app) {
        // Delegates without logging or tracking. This is the only lifecycle hook here that neither
        // logs nor publishes.
        ThirdSDKManager.getIns().onAttachBaseContext(base, app);
    }

    /**
     * Application onConfigurationChanged方法中回调，用于配置更新
     *
     * @param config
     */
    @Override
    public void onConfigurationChanged(Configuration config) {
        SDKLog.i("onConfigurationChanged");
        ThirdSDKManager.getIns().onConfigurationChanged(config);
    }

    /**
     * @param act
     */
    @Override
    public void onActivityCreate(Activity act) {
        SDKLog.i("onActivityCreate");

        // 处理GameActivity中发过来的Exit
        Intent onCreateIntent = act.getIntent();
        // An activity started with the boolean extra ExitGame set to true is treated as an exit
        // request rather than a normal create.
        boolean exitGame = onCreateIntent.getBooleanExtra("ExitGame", false);
        if (exitGame) {
            SDKLog.i("exitGame", "handle GameActivity with ExitGame");
            // The user action callback gets 0 only if one is registered. The activity is then
            // finished and the process killed, so nothing after this point runs, including the
            // rest of init when init led here.
            if (SDKCallBacks.getIns().getUserAction() != null) {
                SDKCallBacks.getIns().getUserAction().callback(0);
            }
            act.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
            return;
        }

        // Normal path in order: publish ACTIVITY_CREATE, initialize AntiEmulatorUtil, make this
        // activity SDKWrapper's current one, then initialize ThirdSDKWrapper.
        EventBus.publish("ACTIVITY_CREATE", act);
        SDKLog.i("onActivityCreate----->AntiEmulatorUtil.getInstance().init");
        AntiEmulatorUtil.getInstance().init(act);

        SDKLog.i("onActivityCreate----->SDKWrapper.getInstance().setCurAct");
        SDKWrapper.getInstance().setCurAct(act);

        SDKLog.i("onActivityCreate----->ThirdSDKWrapper.get().init");
        ThirdSDKWrapper.get().init();
        SDKLog.i("onActivityCreate success");
    }

    /**
     * LauncherActivity onCreate()回调
     */
    @Override
    public void onLauncherActivityCreate(Activity activity) {
        // Records a verify event, then publishes LAUNCHER_ACTIVITY_CREATE with the launcher
        // activity as payload.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        Log.w("xoxo", "onLauncherActivityCreate");
        EventBus.publish("LAUNCHER_ACTIVITY_CREATE", activity);
    }

    /**
     * Reopens the activity whose class name SDKWrapper stored as the top activity, with the stored
     * extras. Nothing happens when that name is empty.
     */
    private void recoverState(Activity act) {
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getTopAct())) {
            Intent intent = new Intent();
            // The component uses the package of the activity passed in, while the start request
            // goes through SDKWrapper's current activity rather than that activity.
            ComponentName cn = new ComponentName(act.getPackageName(), SDKWrapper.getInstance().getTopAct());
            intent.setComponent(cn);
            intent.putExtras(SDKWrapper.getInstance().getTopData());
            SDKWrapper.getInstance().getAct().startActivity(intent);
        }
    }

    /**
     * Activity 的onBackPressed方法中调用，请传递当前的Activity进来
     *
     * @param act
     */
    @Override
    public void onBackPressed(Activity act) {
        SDKLog.i("onBackPressed");
        // Only logs and publishes. Any reaction to the back press belongs to the subscribers.
        EventBus.publish("ACTIVITY_BACK_PRESSED", act);
    }

    /**
     * Activity 的onDestroy方法中调用，
     *
     * @param act
     */
    @Override
    public void onActivityDestroy(Activity act) {
        SDKLog.i("onActivityDestroy");
        EventBus.publish("ACTIVITY_DESTROY", act);

        // DataManager is initialized in the private init and released here, together with
        // LocalDataManager, after ACTIVITY_DESTROY has been published.
        DataManager.getInstance().release();
        LocalDataManager.getIns().release();

        // ThirdSDKManager is told of the destroy last, after the local data stores have been
        // released.
        ThirdSDKManager.getIns().onDestory();
    }

    /**
     * Activity 的onStop方法中调用，
     *
     * @param act
     */
    @Override
    public void onActivityStop(Activity act) {
        SDKLog.i("onActivityStop");
        EventBus.publish("ACTIVITY_STOP", act);

    }

    /**
     * Activity 的onPause方法中调用，
     *
     * @param act
     */
    @Override
    public void onActivityPause(Activity act) {
        SDKLog.i("onActivityPause");
        EventBus.publish("ACTIVITY_PAUSE", act);

    }

    /**
     * @param act
     */
    @Override
    public void onActivityRestart(Activity act) {
        SDKLog.i("onActivityRestart");
        EventBus.publish("ACTIVITY_RESTART", act);

        // Runs after ACTIVITY_RESTART has been published, so subscribers see the restart before
        // the stored top activity is reopened.
        recoverState(act);
    }

    /**
     * @param act
     */
    @Override
    public void onActivityStart(Activity act) {
        SDKLog.i("onActivityStart");
        EventBus.publish("ACTIVITY_START", act);

    }

    /**
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        SDKLog.i("onNewIntent");
        EventBus.publish("ACTIVITY_NEW_INTENT", intent);
    }

    /**
     * onLauncherNewIntent回调
     */
    @Override
    public void onLauncherNewIntent(Intent intent) {
        SDKLog.i("onLauncherNewIntent");
        EventBus.publish("LAUNCHER_ACTIVITY_NEW_INTENT", intent);
    }

    /**
     * onLauncherResume回调
     */
    @Override
    public void onLauncherResume(Activity activity) {
        SDKLog.i("onLauncherResume");
        EventBus.publish("LAUNCHER_RESUME", activity);
    }

    /**
     * @param act
     */
    @Override
    public void onActivityResume(Activity act) {
        SDKLog.i("onActivityResume");
        EventBus.publish("ACTIVITY_RESUME", act);
        // After ACTIVITY_RESUME is published, PayManager and AlriTraUtil also get the resume
        // directly.
        PayManager.getIns().onResume(act);
        AlriTraUtil.onResume();
    }

    /**
     * Activity 的onActivityResult方法中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        SDKLog.i("onActivityResult");
        // The three result values are wrapped into one object because EventBus.publish takes a
        // single payload.
        EventBus.publish("ACTIVITY_RESULT", new GameEventData.ActivityResult(requestCode,
                resultCode,
                data));
    }

    /**
     * 权限请求回调结果
     *
     * @param requestCode  请求码
     * @param permissions  请求权限
     * @param grantResults 请求结果
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode,
                                           final String[] permissions,
                                           final int[] grantResults) {
        SDKLog.i("onRequestPermissionsResult");
        // Published under the name "PERMISSIONS_PAUSE", so subscribers must listen for that name
        // to receive permission results.
        EventBus.publish("PERMISSIONS_PAUSE",
                new GameEventData.ActivityPermissonResult(requestCode,
                        permissions,
                        grantResults));
    }

    /**
     * Activity 的onSaveInstanceState方法中调用
     */
    @Override
    public void onActivitySaveInstanceState(Bundle outState) {
        // The Bundle is passed on as the payload, so subscribers write into it directly. The
        // restore hook below passes its Bundle on the same way.
        EventBus.publish("ACTIVITY_SAVEINSTANCE", outState);
    }

    /**
     * Activity 的onRestoreInstanceState方法中调用
     */
    @Override
    public void onActivityRestoreInstanceState(Bundle savedInstanceState) {
        EventBus.publish("ACTIVITY_RESTOREINSTANCE", savedInstanceState);
    }

    /**
     * 获取手机验证码
     *
     * @param mobile mobile
     * @param type   验证码类型
     */
    @Override
    public void getV6VerfyCode(String mobile, String type, SDKCallBack.Base1 callback) {
        HashMap<String, String> extras = new HashMap<String, String>();
        // The track id travels to LoginManager in extras. The purpose field maps the caller's type
        // through ThirdSDKManager.getSMSCodeType.
        String trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose",
                                ThirdSDKManager.getIns().getSMSCodeType(type))
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        LoginManager.getInstance().getV6VerfyCode(mobile, type, callback, extras);
    }

    /**
     * 账号兑换手机
     *
     * @param callback callback
     */
    public void exchangeMobile(String mobole, String vcode,
                               String password, String tuyouId, String token,
                               final SDKCallBack.Base1 callback) {
        // LoginManager does the work first, and the verify event is recorded after it.
        LoginManager.getInstance().exchangeMobile(mobole, vcode, password, tuyouId, token, callback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type",
                        Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     * 获取第三方账号信息
     */
    @Override
    public void getSnsInfo(String typeName, SDKCallBack<SnsInfo> snsInfoListener) {
        SDKLog.i("login begin" + typeName);

        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", typeName)
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        // Installs a hook around the listener and passes false to thirdLogin, where the login
        // methods pass true after clearing the hook. The loginByType, loginByTypeWithExtra and
        // thirdLogin paths therefore replace this hook.
        SDKCallBacks.getIns().setSnsCallbackHook(new GetSnsInfoImp(typeName, snsInfoListener));
        boolean result = LoginManager.getInstance().thirdLogin(SDKWrapper.getInstance().getContext(), typeName, false, extras);
        // If the type is rejected, the listener gets code 1 right away. The SnsInfo carries only
        // the track id, in its extras Bundle, so the caller can still match the failure to the
        // start event.
        if (!result) {
            SnsInfo info = new SnsInfo();
            info.extras = new Bundle();
            info.extras.putString("sdk_login_track_id", trackId);
            GASDKMnanger.getGASDK().track(EventType.LOGIN,
                    "sdk_c_get_channel_info_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", typeName)
                            .append("sdk_error_msg", "拉起三方授权失败，登录方式不合法")
                            .append("sdk_error_code", String.valueOf(1))
                            .append("sdk_interface_type",
                                    Thread.currentThread().getStackTrace()[2].getMethodName())
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "abnormal"));
            snsInfoListener.call(1, info, ThirdSDKManager.getString("ty_sdk_login_fail_type_error"));
        }
        SDKLog.i("login end");
    }

    /**
     * 使用三方账号信息登录
     */
    @Override
    public void loginBySnsInfo(SnsInfo snsInfo, final SDKCallBack.Login callback) {
        //登录开始
        String trackId;
        // A track id carried in snsInfo.ids, usually one that getSnsInfo produced, is reused so
        // the whole sns flow shares one id. A null snsInfo, null ids or missing entry gets a fresh
        // identity id, and the channel type is logged as empty.
        if (snsInfo != null && snsInfo.ids != null && !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        } else {
            trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }

        GASDKMnanger.getGASDK().track(EventType.LOGIN,
                "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        // The callback is registered with SDKCallBacks and also passed straight to LoginManager.
        SDKCallBacks.getIns().addLoginListener(callback);
        LoginManager.getInstance().loginBySnsInfo(snsInfo, callback);
    }

    /**
     * 判断三方账号是否已绑定账号
     */
    @Override
    public void checkSnsInfo(SnsInfo snsInfo, final SDKCallBack.Base1 callback) {
        String trackId;
        // Same track id reuse as loginBySnsInfo, for the check-start event. The id appears only in
        // tracking here; LoginManager receives snsInfo and the callback as they are.
        if (snsInfo != null && snsInfo.ids != null && !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        } else {
            trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }

        GASDKMnanger.getGASDK().track(EventType.LOGIN,
                "sdk_c_check_snsinfo_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_check_type", snsInfo != null ? snsInfo.type : "")
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().checkSnsInfo(snsInfo, callback);
    }

    /**
     * 绑定第三方账号
     *
     * @param snsInfo  snsInfo
     * @param listener listener
     */
    @Override
    public void bindBySnsId(SnsInfo snsInfo, String token, SDKCallBack.Base1 listener) {
        String trackId;
        // Same track id reuse again, for the bind-start event, before the token and listener are
        // handed to LoginManager.
        if (snsInfo != null && snsInfo.ids != null && !TextUtils.isEmpty(snsInfo.ids.get("sdk_login_track_id"))) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        } else {
            trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        }

        GASDKMnanger.getGASDK().track(EventType.LOGIN,
                "sdk_c_bind_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", snsInfo != null ? snsInfo.type : "")
                        .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        LoginManager.getInstance().bindBySnsId(snsInfo, token, listener);
    }

    /**
     * 校验设备ID
     *
     * @param callback callback
     */
    @Override
    public void checkDevice(SDKCallBack.Base1 callback) {
        // Delegates with no tracking event or logging.
        LoginManager.getInstance().checkDevice(callback);
    }

    /**
     * 根据token登录
     *
     * @param token    token
     * @param listener listener
     */
    @Override
    public void loginByToken(String token, SDKCallBack.Login listener) {
        HashMap<String, String> extras = new HashMap<String, String>();
        // Uses its own literal prefix "T" instead of one of the prefix fields. The id goes into
        // extras and the start event, and the listener is registered before LoginManager is
        // called.
        String trackId = "T" + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        SDKCallBacks.getIns().addLoginListener(listener);
        LoginManager.getInstance().loginByToken(token, listener, extras);
    }

    /**
     * 检查推送权限
     */
    public void checkPushPre(SDKCallBack.Cpp callback) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("check1");
        // Logs a fixed marker and delegates, after the verify event.
        AlriTraUtil.checkPushPre(callback);
    }

    /**
     * Check and request permissions if not granted.
     *
     * @param context Activity activity object.
     * @param permissions Permissions array.
     * @param tipContent DialogTip content.
     * @return true means permissions already granted.
     */
    public boolean checkPermissions(Context context,String[] permissions,String tipContent) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        // 98 is the request code passed to PermissionsHelper together with the caller's context,
        // permissions and tip text.
        return PermissionsHelper.checkAndRequestPermissions(context, permissions,tipContent, 98);
    }

    /**
     * 获取设备Id
     */
    @Override
    public void getDeviceId(SDKCallBack.Base1 deviceCallback) {
        // The device id request is made first, and the verify event is recorded after it.
        SDKWrapper.getInstance().getDeviceId(deviceCallback);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    /**
     *  获取设备信息
     */
    @Override
    public void getDeviceId(SDKCallBack.DeviceInfo deviceInfoCallback) {
       // The DeviceInfo callback overload delegates alone, without the verify event the Base1
       // overload sends.
       SDKWrapper.getInstance().getDeviceId(deviceInfoCallback);
    }

    /**
     * 获取指纹信息
     */
    @Override
    public void getFingerPointInfo(SDKCallBack.FingerPointInfo fingerPointInfoCallback) {
        // A null callback is rejected with an error log and no call to SDKWrapper, so nothing is
        // requested.
        if(fingerPointInfoCallback == null){
            SDKLog.e("Callback can not be null.");
            return;
        }
        SDKWrapper.getInstance().getYiDunZhiWenInfo(fingerPointInfoCallback);
    }

    /**
     * 活体检测信息获取
     * @param extraData 扩展参数
     */
    @Override
    public void getLiveDetectInfo(SDKCallBack.LiveDetectInfo liveDetectInfoCallback, JSONObject extraData){
        // The callback and extraData are passed through unchecked, unlike getFingerPointInfo,
        // which rejects a null callback.
        SDKWrapper.getInstance().getLiveDetectInfo(liveDetectInfoCallback,extraData);
    }

    /**
     * 用户手机号登录 发送验证码
     */
    @Override
    public void requestLoginVerifyCode(final String mobile, final SDKCallBack<JSONObject> callBack) {
        // The shorter overloads in this group fill in SDKWrapper's current activity, so they rely
        // on one having been set by init or onActivityCreate.
        requestLoginVerifyCode(mobile, callBack, SDKWrapper.getInstance().getAct());
    }

    @Override
    public void requestLoginVerifyCode(final String mobile, final SDKCallBack<JSONObject> callBack, final Activity act) {
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose",
                                ThirdSDKManager.getIns().getSMSCodeType("2"))
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        LoginManager.getInstance().requestLoginVerifyCode(mobile, callBack, act, extras);
    }

    /**
     * 绑定账号 发送验证码
     */
    @Override
    public void requestBindVerifyCode(final String mobile, final String uid, final SDKCallBack<JSONObject> callBack) {
        requestBindVerifyCode(mobile, uid, callBack, SDKWrapper.getInstance().getAct());
    }

    /**
     * 绑定账号 发送验证码
     */
    @Override
    public void requestBindVerifyCode(final String mobile, final String uid, final SDKCallBack<JSONObject> callBack, final Activity act) {
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose",
                                ThirdSDKManager.getIns().getSMSCodeType("3"))
                        .append("sdk_interface_type",
                                Thread.currentThread().getStackTrace()[2].getMethodName())
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        LoginManager.getInstance().requestBindVerifyCode(mobile, uid, callBack, act, extras);
    }

    /**
     * 用户手机号登录 登录
     */
    @Override
    public void loginByVerifyCode(final String mobile, final String verifyCode, final SDKCallBack.Login callback) {
        loginByVerifyCode(mobile, verifyCode, callback, SDKWrapper.getInstance().getAct());
    }

    @Override
    public void loginByVerifyCode(final String mobile, final String verifyCode, final SDKCallBack.Login callback, final Activity activity) {
        HashMap<String, String> extras = new HashMap<String, String>();
        // Uses the pay-prefixed track id. Only the id goes into extras; the interface type and the
        // "phone_sms_code" channel appear in the start event alone.
        String trackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", trackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", "phone_sms_code")
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().loginByVerifyCode(mobile, verifyCode, callback, activity, extras);
    }

    /**
     * 绑定账号
     */
    @Override
    public void bindByVerifyCode(final String mobile, final String verifyCode, final SDKCallBack.Login callback) {
        bindByVerifyCode(mobile, verifyCode, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 绑定账号
     */
    @Override
    public void bindByVerifyCode(final String mobile, final String verifyCode, final SDKCallBack.Login callback, final Activity activity) {
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", trackId);
        // The bind type goes into extras as well as into the bind-start event, so LoginManager
        // receives it with the request.
        extras.put("sdk_bind_type", "phone_sms_code");

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", "phone_sms_code")
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().bindByVerifyCode(mobile, verifyCode, callback, activity, extras);
    }

    /**
     * 检查用户是否绑定了手机号
     */
    @Override
    public void checkUserIsBindMobile(final String uid, final SDKCallBack<JSONObject> callBack, Activity act) {
        LoginManager.getInstance().checkUserIsBindMobile(act, uid, callBack);
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance()
                .append("sdk_interface_type",
                        Thread.currentThread().getStackTrace()[2].getMethodName())
                .append("sdk_code_line",
                        String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void checkUserIsBindMobile(final String uid, final SDKCallBack<JSONObject> callBack) {
        checkUserIsBindMobile(uid, callBack, SDKWrapper.getInstance().getAct());
    }

    /**
     * 用户名密码登录
     */
    @Override
    public void loginByPwd(final String name, final String pwd, final SDKCallBack.Login callback) {
        loginByPwd(name, pwd, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 用户名密码登录
     */
    @Override
    public void loginByPwd(final String name, final String pwd, final SDKCallBack.Login callback, final Activity activity) {
        HashMap<String, String> extras = new HashMap<String, String>();
        // The start event carries no channel type, unlike the SMS code login, and only the track
        // id is passed on in extras.
        String trackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        String interfaceType = Thread.currentThread().getStackTrace()[2].getMethodName();
        extras.put("sdk_login_track_id", trackId);
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_interface_type", interfaceType)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));

        LoginManager.getInstance().loginByPwd(name, pwd, callback, activity, extras);
    }

    /**
     * 邮箱 发送验证码
     */
    public void requestEmailVerifyCodeForLogin(final String email, final SDKCallBack<JSONObject> callBack) {
        requestEmailVerifyCodeForLogin(email, callBack, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱 发送验证码
     */
    public void requestEmailVerifyCodeForLogin(final String email, final SDKCallBack<JSONObject> callBack, final Activity act) {
        // No tracking event is sent here. The identity-prefixed track id reaches LoginManager only
        // through extras, and the bind request below works the same way.
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);
        LoginManager.getInstance().requestEmailVerifyCodeForLogin(email, callBack, act, extras);
    }

    /**
     * 邮箱 发送验证码
     */
    public void requestEmailVerifyCodeForBind(final String email, final SDKCallBack<JSONObject> callBack) {
        requestEmailVerifyCodeForBind(email, callBack, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱 发送验证码
     */
    public void requestEmailVerifyCodeForBind(final String email, final SDKCallBack<JSONObject> callBack, final Activity act) {
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = IDENTITY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);
        LoginManager.getInstance().requestEmailVerifyCodeForBind(email, callBack, act, extras);
    }

    /**
     * 邮箱 登录
     */
    public void loginByEmailVerifyCode(final String email, final String verifyCode, final SDKCallBack.Login callback) {
        loginByEmailVerifyCode(email, verifyCode, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱 登录
     */
    public void loginByEmailVerifyCode(final String email, final String verifyCode, final SDKCallBack.Login callback, final Activity activity) {
        HashMap<String, String> extras = new HashMap<String, String>();
        // As in the other email methods, no start event is sent. The pay-prefixed id is passed on
        // in extras only.
        String trackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);

        LoginManager.getInstance().loginByEmailVerifyCode(email, verifyCode, callback, activity, extras);
    }


    /**
     * 邮箱绑定账号
     */
    public void bindByEmailVerifyCode(final String email, final String verifyCode, String uid, String platFormToken, final SDKCallBack<JSONObject> callback) {
        bindByEmailVerifyCode(email, verifyCode, uid, platFormToken, callback, SDKWrapper.getInstance().getAct());
    }

    /**
     * 邮箱绑定账号
     */
    public void bindByEmailVerifyCode(final String email, final String verifyCode, String uid, String platFormToken, final SDKCallBack<JSONObject> callback, final Activity activity) {
        HashMap<String, String> extras = new HashMap<String, String>();
        String trackId = PAY_TRACK_ID_TYPE + UUID.randomUUID().toString().substring(1);
        extras.put("sdk_login_track_id", trackId);
        // The argument order changes on the way in: LoginManager takes uid and platform token
        // first, then email and code.
        LoginManager.getInstance().bindByEmailVerifyCode(uid, platFormToken, email, verifyCode, callback, activity, extras);
    }

    /**
     * 检查用户是否绑定了邮箱
     */
    public void checkUserIsBindEmail(String uid, String token, final SDKCallBack<JSONObject> callBack) {
        checkUserIsBindEmail(uid, token, callBack, SDKWrapper.getInstance().getAct());
    }

    /**
     * 检查用户是否绑定了邮箱
     */
    public void checkUserIsBindEmail(String uid, String token, final SDKCallBack<JSONObject> callBack, Activity act) {
        // LoginManager takes the activity first, then uid, token and callback.
        LoginManager.getInstance().checkUserIsBindEmail(act, uid, token, callBack);
    }

    /**
     * 获取扩展api
     */
    @Override
    public ExtendAPI getExtendAPI(){
        // Returns ExtendAPIImpl's shared instance, not an object owned by this class.
        return ExtendAPIImpl.getIns();
    }

    /**
     * 创建管理器工厂
     */
    public ManagerFactory factory() {
        // Creates a new ManagerFactory on every call, so factories are not shared between callers.
        return new ManagerFactory();
    }

    /**
     * 是否是海外渠道产品
     *
     * @return 是否是海外渠道
     */
    public boolean isOverSea() {
        // True only when createInstanceByReflection fell back to the foreign class. The value is
        // meaningful only after getIns has run.
        return isOversea;
    }
}
