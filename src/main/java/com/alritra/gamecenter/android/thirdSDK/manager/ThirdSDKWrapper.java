/*
 * Bridges SDK events on the EventBus to plug-ins. init subscribes one handler per event name. Each
 * handler either looks up one plug-in by name in LoginSDKs, LogoutSDKs, PaySDKs or DestroySDKs, or
 * passes the event to every plug-in in ExtendSDKs, DestroySDKs or LifeSDKs. Lookups happen at
 * event time, so plug-ins registered after init are still reached. Login names with no plug-in
 * fall back to LoginManager or LoginManagerV3.
 */
package com.alritra.gamecenter.android.thirdSDK.manager;

import android.app.Activity;

import com.alritra.gamecenter.android.thirdSDK.SDKDestroy;
import com.alritra.gamecenter.android.thirdSDK.SDKExtend;
import com.alritra.gamecenter.android.thirdSDK.SDKLife;
import com.alritra.gamecenter.android.thirdSDK.SDKLogin;
import com.alritra.gamecenter.android.thirdSDK.SDKLogout;
import com.alritra.gamecenter.android.thirdSDK.SDKPay;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.GameEventData;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.SDKLog;

/**
 * [公共工具] 把SDK发布的第三方事件交给登记的插件，内置登录方式交给 LoginManager。订阅只做一次。
 */
public class ThirdSDKWrapper {

    private static final ThirdSDKWrapper sIns = new ThirdSDKWrapper();
    /**
     * Guarded by the init lock. Once it is true, later init calls subscribe nothing, so no handler
     * is added twice for one event.
     */
    private boolean subscribed;

    public static ThirdSDKWrapper get() {
        return sIns;
    }

    public synchronized void init() {
        if (subscribed) {
            return;
        }
        subscribed = true;
        EventBus.subscribe("THIRD_LOGIN", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login login) {
                // A plug-in registered under a name wins over the built-in branches below, even
                // for a name starting with "ty".
                SDKLogin sdk = LoginSDKs.get().getSDK(login.sdkName);
                if (sdk != null) {
                    sdk.login(login);
                } else if ("tyGuest".equals(login.sdkName) || "tyGuestPro".equals(login.sdkName)) {
                    LoginManager.getInstance().guestLogin(login.context, login);
                } else if (isBuiltIn(login.sdkName)) {
                    // Every other "ty" name, such as tyOneKey, goes to this same tyAccount call;
                    // the Login data is not passed on.
                    LoginManagerV3.getInstance().tyAccount();
                } else {
                    SDKLog.e("本包不存在SDK:" + login.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_SWITCH_ACCOUNT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login login) {
                SDKLogin sdk = LoginSDKs.get().getSDK(login.sdkName);
                if (sdk != null) {
                    sdk.switchLogin(login);
                } else if (isBuiltIn(login.sdkName)) {
                    LoginManager.getInstance().switchAlritra();
                } else {
                    SDKLog.e("本包不存在SDK:" + login.sdkName);
                }
            }
        });
        EventBus.subscribe("THIRD_LOGOUT", new EventHandler<String>() {
            @Override
            public void call(String sdkName) {
                SDKLogout sdk = LogoutSDKs.get().getSDK(sdkName);
                // An unknown name is ignored without a log, unlike in the login handler.
                if (sdk != null) {
                    sdk.logout();
                }
            }
        });
        EventBus.subscribe("THIRD_EXTEND_INTERFACE", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login login) {
                // Every plug-in sees the command and answers only its own.
                for (SDKExtend sdk : ExtendSDKs.get().all()) {
                    sdk.command(login);
                }
            }
        });
        // One handler instance is subscribed to both order events. paytype names the plug-in, and
        // an unknown paytype does nothing.
        EventHandler<PayEventData.PayData> order = new EventHandler<PayEventData.PayData>() {
            @Override
            public void call(PayEventData.PayData payData) {
                SDKPay sdk = PaySDKs.get().getSDK(payData.payType.paytype);
                if (sdk != null) {
                    sdk.order(payData);
                }
            }
        };
        EventBus.subscribe("THIRD_SDK_ORDER", order);
        EventBus.subscribe("THIRD_SDK_ORDER_NEW", order);
        EventBus.subscribe("THIRD_SDK_EXIT", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login login) {
                SDKDestroy sdk = DestroySDKs.get().getSDK(login.sdkName);
                if (sdk != null) {
                    sdk.exit(login);
                }
                // The exit callback gets EXIT_CODE_DONE whether or not a plug-in was found, right
                // after that plug-in's exit call returns.
                if (login.exit != null) {
                    login.exit.callback(SDKCallBack.Exit.EXIT_CODE_DONE);
                }
            }
        });
        EventBus.subscribe("THIRD_SDK_EXIT_FINALLY", new EventHandler<LoginEventData.Login>() {
            @Override
            public void call(LoginEventData.Login login) {
                // Unlike THIRD_SDK_EXIT, every destroy plug-in is told to exit whatever sdkName
                // holds, and no exit callback is invoked.
                for (SDKDestroy sdk : DestroySDKs.get().all()) {
                    sdk.exit(login);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_RESUME", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                // LifeSDKs.all() returns a copy, so a plug-in that registers another during
                // dispatch does not disturb this loop.
                for (SDKLife sdk : LifeSDKs.get().all()) {
                    sdk.onResume(activity);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_PAUSE", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                for (SDKLife sdk : LifeSDKs.get().all()) {
                    sdk.onPause(activity);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_RESULT", new EventHandler<GameEventData.ActivityResult>() {
            @Override
            public void call(GameEventData.ActivityResult result) {
                for (SDKLife sdk : LifeSDKs.get().all()) {
                    sdk.onActivityResult(result);
                }
            }
        });
        EventBus.subscribe("ACTIVITY_DESTROY", new EventHandler<Activity>() {
            @Override
            public void call(Activity activity) {
                // Every destroy plug-in hears of each destroyed activity, with no name lookup.
                for (SDKDestroy sdk : DestroySDKs.get().all()) {
                    sdk.onActivityDestroy(activity);
                }
            }
        });
    }

    /** The SDK's own login types (tyAccount, tyId, tyOld, tyOneKey...). */
    private static boolean isBuiltIn(String sdkName) {
        // A case-sensitive prefix test: "tyAccount" is true, while "TyAccount" and null are false.
        return sdkName != null && sdkName.startsWith("ty");
    }
}
