/*
 * Runs the SDK login life cycle: it picks a login route from server or packaged settings, starts a
 * channel or stored-account login, trades tokens with the SDK server, stores the result and
 * reports success or failure to callbacks; it also sends phone and email codes, binds accounts and
 * runs account checks. The main path is login, configLogin, then thirdLogin (an event for a
 * channel handler) or tyAutoLogin, alritraLogin, loginByLocalData, loginByToken, parseLoginResult
 * and finally loginSuccess or loginFailed. The loginResult field and the "login_type" preference
 * link the steps, and init must run first. Analytics events carrying a login track id surround
 * each request.
 */
package com.alritra.gamesdk.login;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.barton.log.builder.ParamsBuilder;
import com.barton.log.ebarton.EventType;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.activity.ActivityStack;
import com.alritra.gamesdk.api.SDKAPI;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.api.SDKWrapper;
import com.alritra.gamesdk.data.ApiHelper;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.ViewEventData;
import com.alritra.gamesdk.exception.YiDunCaptchaError;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.model.LocalLoginData;
import com.alritra.gamesdk.login.model.LoginConfigResult;
import com.alritra.gamesdk.login.model.LoginResult;
import com.alritra.gamesdk.login.model.SnsInfo;
import com.alritra.gamesdk.login.model.TokenResult;
import com.alritra.gamesdk.login.model.data.LocalLoginDataWrapper;
import com.alritra.gamesdk.login.model.data.LoginConfig;
import com.alritra.gamesdk.login.model.data.ServerUserInfo;
import com.alritra.gamesdk.login.network.LoginNetMsgCenter;
import com.alritra.gamesdk.login.v3.LoginManagerV3;
import com.alritra.gamesdk.util.CMacAddr2;
import com.alritra.gamesdk.util.GAUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.AlriTraUtil;
import com.alritra.gamesdk.util.Util;

import io.realm.Realm;
import io.realm.RealmResults;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * One shared instance, reached through getInstance, keeps the last parsed server login result;
 * most public methods start an RxJava request and finish in a Subscriber whose onNext or onError
 * either calls a caller-supplied callback directly or goes through loginSuccess and loginFailed.
 * Several methods only throw UnsupportedOperationException in this class, and showLoginWays and
 * bindBySnsIdForSpecialChannel have empty bodies.
 */
public class LoginManager {

    /**
     * Separator that getLocalConfig uses to cut an "alritra_login_sdk" entry down to its SDK name;
     * "abc_2" gives "abc". String.split reads it as a regular expression, and an underscore has no
     * special meaning there.
     */
    private static final String LOGIN_TYPE_SPLIT = "_";
    /**
     * Stays null until init runs. configLoginWay, and so login, use this field directly, so login
     * must not be called before init; the other request methods call
     * LoginNetMsgCenter.getInstance() themselves.
     */
    private LoginNetMsgCenter netMsgCenter = null;
    /**
     * Overwritten by every login parse (parseLoginResult, parseLoginResultBySnsInfo,
     * parseLoginResultForV3 and the token login that takes a Login event) with failed results as
     * well as successful ones, and set to null by logout. logout treats it as the "is someone
     * logged in" flag, and loginSuccessV3 reports whatever it holds.
     */
    protected LoginResult loginResult = null;

    /**
     * May hold a failed response with a non-zero code, since failures are stored here too; callers
     * must check getCode before using loginInfo.
     */
    public LoginResult getLoginResult() {
        return loginResult;
    }


    /**
     * Lazily filled by getInstance; the guarded access happens only inside getInstance.
     */
    private static LoginManager loginManager = null;

    /**
     * The instance comes from the SDKAPI factory rather than a constructor call, so the object
     * returned is whatever that factory builds; the synchronized method makes the first creation
     * happen once even if several threads ask at the same time.
     */
    public static synchronized LoginManager getInstance() {
        if(loginManager == null) {
            loginManager = SDKAPI.getIns().factory().create();
        }
        return loginManager;
    }


    /**
     * Sets up local account storage and then the network message center; the center is kept in
     * netMsgCenter, which configLoginWay reads, so this must run before login.
     */
    public void init() {
        LocalDataManager.getIns().init();
        netMsgCenter = LoginNetMsgCenter.getInstance();
        netMsgCenter.init();
    }

    /**
     * Asks the server which login routes are enabled and then starts the login. Every outcome
     * stores a LoginConfig in SDKWrapper with single set to isSingle: a server answer with code 0
     * uses the server's config, a null or non-zero answer falls back to getLocalConfig, and a
     * request error uses the local config too but stops with failure code 6 when SDKWrapper
     * handles it as a network error.
     */
    public void login(final Context context, final boolean isSingle) {
        configLoginWay(context).map(new Func1<LoginConfigResult, LoginConfig>() {
            @Override
            public LoginConfig call(LoginConfigResult loginConfigResult) {
                // Both a null result object and a non-zero code map to null, so onNext cannot tell
                // them apart and takes the local fallback in both cases.
                if (loginConfigResult != null) {
                    if (loginConfigResult.getCode() == 0) {
                        return loginConfigResult.loginConfig;
                    }
                }
                return null;
            }
        }).subscribe(new Subscriber<LoginConfig>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                SDKLog.e(e.toString(), e);
                // The local config is stored in SDKWrapper even when the login is about to fail
                // with code 6, so later readers of the login config still find one.
                LoginConfig localLoginConfig = getLocalConfig();
                localLoginConfig.single = isSingle;
                SDKWrapper.getInstance().setLoginConfig(localLoginConfig);
                // handledNetworkError decides between the two outcomes: true ends the attempt as a
                // connection failure (code 6), false goes on with the packaged config as if the
                // server had returned it.
                if (SDKWrapper.getInstance().handledNetworkError(e)) {
                    loginFailed(6);
                } else {
                    configLogin(context, localLoginConfig);
                }
            }

            @Override
            public void onNext(LoginConfig loginConfig) {
                // Null covers both a missing response and a non-zero server code, as mapped above;
                // either way the packaged settings are used.
                if (loginConfig == null) {
                    loginConfig = getLocalConfig();
                }
                // single is written after the fallback so the flag is kept whichever config object
                // won.
                loginConfig.single = isSingle;
                SDKWrapper.getInstance().setLoginConfig(loginConfig);
                configLogin(context, loginConfig);
            }
        });
    }

    /**
     * Registers each configured SDK's label with ThirdSDKManager first, then chooses one route. A
     * non-empty forceLogin always wins; otherwise the saved last login type is used, and it must
     * pass validateLoginType or the login fails with the type shown in the message.
     */
    private void configLogin(Context context, LoginConfig loginConfig) {
        if(loginConfig.sdks != null && loginConfig.sdks.size() > 0) {
            // The size is read once before the loop; the list is not changed inside it.
            for(int i = 0, size = loginConfig.sdks.size(); i < size; i++) {
                LoginConfig.SdkInfo sdkInfo = loginConfig.sdks.get(i);
                ThirdSDKManager.getIns().putLoginLabel(sdkInfo.name, sdkInfo.label);
            }
        }
        // A forced SDK name skips the saved login type entirely and goes straight to the channel
        // login, which also saves it as the new last type.
        if (!TextUtils.isEmpty(loginConfig.forceLogin)) {
            thirdLogin(context, loginConfig.forceLogin);
        } else {
            // Null when nothing has been saved yet; the failure message then reads "(null)" if
            // validateLoginType rejects it.
            String lastLoginType = getLastLoginType();
            if (ThirdSDKManager.getIns().validateLoginType(lastLoginType)) {
                // The five built-in types, matched in any letter case, go to the stored-account
                // auto login; every other valid type, such as a channel name, goes through
                // thirdLogin.
                if(lastLoginType.equalsIgnoreCase("tyAccount") || lastLoginType.equalsIgnoreCase("tyGuest")
                        || lastLoginType.equalsIgnoreCase("tyOneKey") || lastLoginType.equalsIgnoreCase("tyId") || lastLoginType.equalsIgnoreCase("tyOld")) {
                    tyAutoLogin();
                } else {
                    thirdLogin(context, lastLoginType);
                }
            } else {
                loginFailed(ThirdSDKManager.getString("ty_sdk_local_login_type_invalid") + "(" + lastLoginType + ")");
            }
        }
    }

    /**
     * Builds a LoginConfig only from data packaged with the SDK, used when the server config is
     * missing or the request failed. The account flag accepts only the exact strings "true" and
     * "false"; anything else, null included, gives false for CP builds and true otherwise. SDK
     * entries come from the comma list in "alritra_login_sdk".
     */
    public LoginConfig getLocalConfig() {
        LoginConfig loginConfig = new LoginConfig();
        String alritra_login_sdk = SDKWrapper.getInstance().getStringData("alritra_login_sdk");
        String hideLocalAccount = SDKWrapper.getInstance().getStringData("hideLocalAccount");
        String forceLoginSDKName = SDKWrapper.getInstance().getForceLoginSDKName();
        String alritra_login_tips = SDKWrapper.getInstance().getStringData("alritra_login_tips");
        String alritra_passwd_login = SDKWrapper.getInstance().getStringData("alritra_passwd_login");
        String alritra_login_lotteries = SDKWrapper.getInstance().getStringData("alritra_login_lotteries");
        // Example: "true" sets account true, "FALSE" matches neither test and falls to the build
        // check, so a CP build gets false and any other build true.
        if (alritra_passwd_login != null && alritra_passwd_login.equals("true")) {
            loginConfig.account = true;
        } else if (alritra_passwd_login != null && alritra_passwd_login.equals("false")){
            loginConfig.account = false;
        } else {
            if(SDKWrapper.getInstance().isForCP()) {
                loginConfig.account = false;
            } else {
                loginConfig.account = true;
            }
        }
        // An empty or missing value turns lotteries on; otherwise Boolean.parseBoolean decides, so
        // "True" gives true and "yes" or "1" give false.
        if(TextUtils.isEmpty(alritra_login_lotteries)) {
            loginConfig.lotteries = true;
        } else {
            loginConfig.lotteries = Boolean.parseBoolean(alritra_login_lotteries);
        }
        // The local account list is hidden only when the value is exactly "true"; any other text
        // leaves local true.
        loginConfig.local = !(hideLocalAccount.equals("true"));
        // Left unset when empty, so configLogin's emptiness test sees the LoginConfig default and
        // falls back to the saved login type.
        if (!TextUtils.isEmpty(forceLoginSDKName)) {
            loginConfig.forceLogin = forceLoginSDKName;
        }
        if(!TextUtils.isEmpty(alritra_login_tips)) {
            loginConfig.tips = alritra_login_tips;
        }

        // Example: "a_1,b" yields two SdkInfo entries named "a" and "b", each with the label
        // ThirdSDKManager has for that name and force false. An entry with no label is only logged
        // and is still added. When the setting is empty, sdks keeps its default and configLogin's
        // null-and-size check skips the label loop.
        if(!TextUtils.isEmpty(alritra_login_sdk)) {
            String[] split = alritra_login_sdk.split(",");

            loginConfig.sdks = new ArrayList<>();
            for(String str : split) {
                LoginConfig.SdkInfo sdkInfo = new LoginConfig.SdkInfo();
                if(str.contains(LOGIN_TYPE_SPLIT)) {
                    sdkInfo.name = str.split(LOGIN_TYPE_SPLIT)[0];
                } else {
                    sdkInfo.name = str;
                }
                sdkInfo.label = ThirdSDKManager.getIns().getSDKLabel(sdkInfo.name);
                if(TextUtils.isEmpty(sdkInfo.label)) {
                    SDKLog.e("sdk:" + sdkInfo.name + ".label == null");
                }
                sdkInfo.force = false;
                loginConfig.sdks.add(sdkInfo);
            }
        }
        return loginConfig;
    }

    /**
     * Joins the known SDK names into one comma list and sends it as the request for the login
     * config; ["a","b"] becomes "a,b", and a null or empty list sends "". Each JSON answer is
     * parsed into a LoginConfigResult by the map step.
     */
    public Observable<LoginConfigResult> configLoginWay(Context context) {
        StringBuilder sdkstr = new StringBuilder("");
        List<String> sdks = ThirdSDKManager.getIns().getSdkNames();
        if (sdks != null) {
            if (sdks.size() > 0) {
                for (String sdk : sdks) {
                    sdkstr.append(sdk).append(",");
                }
                // Drops the one trailing comma left by the loop; it only runs when at least one
                // name was appended, so lastIndexOf never returns -1 here.
                sdkstr.deleteCharAt(sdkstr.lastIndexOf(","));
            }
        }
        Observable<JSONObject> observable = netMsgCenter.configLoginWay(context, sdkstr.toString());
        return observable.map(new Func1<JSONObject, LoginConfigResult>() {
            @Override
            public LoginConfigResult call(JSONObject jsonObject) {
                return new LoginConfigResult().parse(jsonObject);
            }
        });
    }

    /**
     * Looks up stored accounts in Realm on an IO thread and delivers the outcome on the main
     * thread, where onNext picks the next step. An exception while reading reaches onError, which
     * opens the tyAccount flow the same way an empty store does for non-CP builds.
     */
    private void tyAutoLogin() {
        Observable.create(new Observable.OnSubscribe<ArrayList<LocalLoginData>>() {
            @Override
            public void call(Subscriber<? super ArrayList<LocalLoginData>> subscriber) {
                // The Realm instance is opened and closed within this one call, so both happen on
                // the same IO thread, as Realm requires.
                Realm realm = Realm.getDefaultInstance();
                RealmResults<LocalLoginData> realmResults = realm.allObjects(LocalLoginData.class);
                // Forces the query to finish synchronously before size is read.
                realmResults.load();
                if (realmResults.size() > 0) {
                    // Only whether the list is empty is used by onNext; the copy exists so a plain
                    // list is handed across threads.
                    ArrayList<LocalLoginData> loginDatas = new ArrayList<>(realmResults);
                    subscriber.onNext(loginDatas);
                } else {
                    // Null is emitted for an empty store so onNext takes its no-data branch;
                    // onCompleted is never signalled by this source.
                    subscriber.onNext(null);
                }
                realm.close();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<ArrayList<LocalLoginData>>() {
                     @Override
                     public void onCompleted() {
                     }

                     @Override
                     public void onError(Throwable e) {
                         // The read failure is logged and then treated like having no stored
                         // accounts on a non-CP build.
                         SDKLog.e(e.getLocalizedMessage(), e);
                         LoginManagerV3.getInstance().tyAccount();
                     }

                     @Override
                     public void onNext(ArrayList<LocalLoginData> loginDatas) {
                         // Stored accounts lead to alritraLogin with the SDK-wide context. With
                         // none, CP builds fail with the missing-data message and other builds
                         // open the tyAccount flow.
                         if(loginDatas != null && loginDatas.size() > 0) {
                             alritraLogin(SDKWrapper.getInstance().getContext()); // 自动登陆
                         } else {
                             if(SDKWrapper.getInstance().isForCP()) {
                                 loginFailed(ThirdSDKManager.getString("ty_sdk_miss_local_data"));
                             } else {
                                 LoginManagerV3.getInstance().tyAccount();
                             }
                         }
                     }
                 });

    }

    /**
     * Clears the sns callback hook before starting, because loginFailed sends failures to that
     * hook whenever one is set; a hook left from an earlier sns flow would otherwise receive this
     * login's errors. The type is saved as the last login type and an empty extras map is passed.
     */
    public boolean thirdLogin(Context context, String sdkName) {
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        return thirdLogin(context, sdkName, true, new HashMap<String, String>());
    }

    /**
     * Publishes a "THIRD_LOGIN" event with the current login listener, SDK name, context and
     * extras; the subscriber to that event performs the actual channel login. With updateSdk true
     * the name is saved first, so the next configLogin retries the same channel. An unknown name
     * is only logged, and the return value tells the caller whether the event was sent.
     */
    public boolean thirdLogin(Context context, String sdkName, boolean updateSdk, HashMap<String, String> extras) {
        boolean valid = ThirdSDKManager.getIns().validateLoginType(sdkName);
        if (valid) {
            if(updateSdk) {
                saveLoginType(sdkName);
            }
            LoginEventData.Login login = new LoginEventData.Login();
            login.login = SDKCallBacks.getIns().getLoginListener();
            login.sdkName = sdkName;
            login.context = context;
            // The caller's map object itself is placed on the event, not a copy, so changes made
            // by the handler show up in the caller's map.
            login.extras = extras;
            EventBus.publish("THIRD_LOGIN", login);
            SDKLog.i("third SDK Login:[" + sdkName + "]");
        } else {
            SDKLog.e("本包不存在SDK:" + sdkName);
        }
        return valid;
    }

    /**
     * Shortcut that calls the two-argument form with isexit true and no token; in this class that
     * form throws UnsupportedOperationException.
     */
    public void showBindActivity() {
        showBindActivity(true, null);
    }

    /**
     * Not implemented in this class; any call throws UnsupportedOperationException.
     */
    public void showBindActivity(boolean isexit, String loginByToken) {
        throw new UnsupportedOperationException();
    }

    /**
     * Logs the user out. When there is no successful result in loginResult, it shows a toast,
     * reports code 7 through loginFailed and stops. Otherwise it clears loginResult, asks
     * LocalDataManager to log out, and in that callback clears SDKWrapper's login data, reports
     * code 4 to the login listener, records the logout event and publishes "THIRD_LOGOUT" so the
     * channel SDK can log out too.
     */
    public void logout(final boolean toTyAccount) {
        if(loginResult == null
                || loginResult.loginInfo == null
                || loginResult.getCode() != 0) {
            SDKToast.Toast(ThirdSDKManager.getString("ty_sdk_not_login"));
            loginFailed(7, ThirdSDKManager.getString("ty_sdk_not_login"));
            return ;
        }
        // Cleared before the asynchronous local logout, so a second logout call made meanwhile
        // already takes the not-logged-in branch.
        loginResult = null;
        LocalDataManager.getIns().logout(new SDKCallBack.Base() {

            @Override
            public void callback(int code) {
                // Read before saveLoginType("") can run, so the logout event and the
                // "THIRD_LOGOUT" event still carry the channel used in the session that is ending;
                // the code passed to this callback is not used.
                final String lastLoginType = getLastLoginType();
                SDKWrapper.getInstance().clearLoginInfo();
                if (toTyAccount) {
                    // An empty login type fails validateLoginType on the next configLogin unless
                    // that method accepts "", so the next automatic login does not return to the
                    // same channel.
                    saveLoginType("");
                }
                // Code 4 goes straight to the listener here, without the remapping that
                // loginFailed and getLoginCallbackCode apply.
                SDKCallBacks.getIns().getLoginListener().callback(4, null);
                if (!SDKWrapper.getInstance().isLightMode()) {
                    // Skipped in light mode; in this class showLoginWays has an empty body.
                    LoginManager.getInstance().showLoginWays();
                }
                GASDKMnanger.getGASDK()
                        .track(EventType.LOGIN,
                                "sdk_c_logout",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", lastLoginType)
                                        .append("sdk_event_tips", ""));
                // Any exception from validating or publishing is logged and swallowed, so the
                // logout callback always runs to the end.
                try {
                    if (ThirdSDKManager.getIns().validateLoginType(lastLoginType)) {
                        EventBus.publish("THIRD_LOGOUT", lastLoginType);
                        SDKLog.i("third SDK Logout:[" + lastLoginType + "]");
                    } else {
                        SDKLog.e("本包不存在此退出方式:" + lastLoginType);
                    }
                } catch (Exception e) {
                    SDKLog.e("渠道退出登录 error = " + e.getMessage());
                }
            }
        });
    }

    /**
     * Reports a plain login failure with code 2; the context and result are not used in this
     * class, and the method is protected so a subclass may replace it.
     */
    protected void recommendChangPassword(final Context context, LoginResult loginResult) {
        loginFailed(2);
    }

    /**
     * Not implemented in this class; each of the methods down to showPwdLogin throws
     * UnsupportedOperationException when called.
     */
    public void switchAccount() {
        throw new UnsupportedOperationException();
    }
    public void switchAlritra() {
        throw new UnsupportedOperationException();
    }
    public void showMobileLogin(final LocalLoginDataWrapper dataWrapper) {
        throw new UnsupportedOperationException();
    }

    public void showMobileLoginWithOutPwd(Context context) throws Exception{
        throw new UnsupportedOperationException();
    }

    public void showPwdLogin(Context context, LocalLoginDataWrapper dataWrapper) {
        throw new UnsupportedOperationException();
    }

    /**
     * Same effect as updateLoginType; both names write the same preference key.
     */
    public void saveLoginType(String type) {
        updateLoginType(type);
    }

    /**
     * Stores the type under "login_type" in the private preferences file named after the app
     * package. apply writes to disk in the background, but getLastLoginType sees the new value at
     * once because SharedPreferences keeps it in memory. An empty string is stored as is and is
     * not the same as "never saved".
     */
    public void updateLoginType(String type) {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString("login_type", type);
        edit.apply();
    }

    /**
     * Returns null when no type has ever been saved; "" when logout cleared it.
     */
    public String getLastLoginType() {
        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences sp = context.getSharedPreferences(
                context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getString("login_type", null);
    }

    /**
     * Saves "tySingle" as the last login type, reports code 3 with an empty message to the login
     * listener and closes every activity on the SDK's stack.
     */
    public void singleLogin() {
        saveLoginType("tySingle");
        SDKCallBacks.getIns().getLoginListener().callback(3, "");
        ActivityStack.getInstance().finishAll();
    }

    /**
     * Chooses how to log in with stored data, based on whether the package includes the
     * "tyGuestPro" SDK. A null SDK list fails with the third-party configuration error message.
     * Both branches end in either loginByLocalData or a channel login through SDKAPI.
     */
    public void alritraLogin(Context context) {
        List<String> sdks = ThirdSDKManager.getIns().getSdkNames();
        if (sdks != null) {
            if(!sdks.contains("tyGuestPro")) {
                // Without tyGuestPro only a saved "tyOneKey", in any case, is kept; every other
                // saved type, or none, is replaced by "tyId" before the stored-token login.
                // Example: a saved "tyGuest" is rewritten to "tyId".
                String loginMode = getLastLoginType();
                boolean isLastLoginRegistedWay = false;
                if(!(TextUtils.isEmpty(loginMode))) {
                    if("tyOneKey".equalsIgnoreCase(loginMode) || "tyOneKey".equalsIgnoreCase(loginMode) || "tyOneKey".equalsIgnoreCase(loginMode)) {
                        isLastLoginRegistedWay = true;
                    }
                }
                loginMode = (isLastLoginRegistedWay == true) ? loginMode : "tyId";
                saveLoginType(loginMode);
                loginByLocalData(context);
                return;
            } else {
                String loginMode = getLastLoginType();
                // With tyGuestPro, a saved type that is non-empty, is not "tyGuestPro" and appears
                // in the SDK list with exactly the same case goes to that channel's login;
                // otherwise "tyGuestPro" is saved and stored data is used. Example: "tyAccount" in
                // the list goes to the channel, "tyaccount" does not.
                if(!TextUtils.isEmpty(loginMode) && !loginMode.equals("tyGuestPro") && sdks.contains(loginMode)) {
                    SDKAPI.getIns().thirdLogin(context, loginMode);
                    return ;
                } else {
                    saveLoginType("tyGuestPro");
                    loginByLocalData(context);
                    return;
                }
            }
        } else {
            loginFailed(ThirdSDKManager.getString("ty_sdk_third_part_configuration_error"));
        }
    }

    /**
     * Logs in with the most recently used stored account. A stored token goes to loginByToken; a
     * stored record without a token fails with the missing-token message; no stored account at all
     * falls back to a guest login through SDKAPI.
     */
    public void loginByLocalData(Context context) {
        LocalLoginDataWrapper dataWrapper = LocalDataManager.getIns().getLastLoginInfo();
        if (dataWrapper != null) {
            if (!TextUtils.isEmpty(dataWrapper.getToken())) {
                loginByToken(context, dataWrapper.getToken());
            } else {
                loginFailed(ThirdSDKManager.getString("ty_sdk_token_miss_in_local_user_data"));
            }
        } else {
            //guest
            SDKAPI.getIns().thirdLogin(context, "tyGuest");
        }
    }

    public void guestLogin(final Context context) {
        // The guest id kept on the device, sent so the server can recognise a returning guest.
        String guestUid = LocalDataManager.getIns().getLocalGuest();
        // "1" is sent only when the "create_user" string is exactly "false"; every other value
        // sends an empty string.
        String create = ThirdSDKManager.getString("create_user").equals("false") ? "1" : "";
        // Guest login without a Login event: network failures report code 6, other request errors
        // report the guest-failed message, and a successful answer carries a token that is then
        // used for the token login.
        LoginNetMsgCenter.getInstance().loginGuest(context, guestUid, create)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if(SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed(ThirdSDKManager.getString("ty_sdk_guest_login_failed"));
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult tokenResult = new TokenResult().parse(jsonObject);
                        // Server code 2 is reported as 10002 with the server text. Any other
                        // non-zero code only shows a toast, and no login callback is made in that
                        // branch.
                        if(tokenResult.getCode() == 2) {
                            loginFailed(10002, tokenResult.getInfo());
                        } else if (tokenResult.getCode() != 0) {
                            SDKToast.Toast(tokenResult.getInfo());
                        } else {
                            // Registration data is published before the token login starts, so
                            // subscribers of "REGISTER_SUCCESS_DATA" see it even if the token
                            // login later fails.
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            loginByToken(context, tokenResult.token);
                        }
                    }
                });
    }

    /**
     * Guest login that carries a Login event through to the token login, so track id and channel
     * name reach the analytics events and an SDKDirectlyLogin receives the token. The track id is
     * taken from the event's extras only when non-empty, otherwise "".
     */
    public void guestLogin(final Context context, final LoginEventData.Login login) {
        String trackId = "";
        if(login != null && login.extras != null && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
            trackId = login.extras.get("sdk_login_track_id");
        }

        String guestUid = LocalDataManager.getIns().getLocalGuest();
        String create = ThirdSDKManager.getString("create_user").equals("false") ? "1" : "";
        // When the event has an extras map, that same map is used and receives the two entries
        // below, so the caller's map is changed.
        HashMap<String, String> extras = (login != null && login.extras != null) ? login.extras : new HashMap<String, String>();
        extras.put("sdk_login_track_id", trackId);
        extras.put("sdk_c_login_channel_type", "tyGuest");

        // 游客登陆开始
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                        .append("sdk_login_channel_type", "tyGuest")
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal"));
        // Copied into a final local so the anonymous Subscriber below can read it.
        final String finalTrackId = trackId;
        LoginNetMsgCenter.getInstance().loginGuest(context, guestUid, create, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                                        .append("sdk_login_channel_type", "tyGuest")
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        SDKLog.e(e.getLocalizedMessage(), e);
                        // Network failures report code 6 and other errors -1 with the guest-failed
                        // message; both pass login so an SDKDirectlyLogin gets the failure through
                        // its own callback.
                        if(SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6, null, login);
                        } else {
                            loginFailed(-1, ThirdSDKManager.getString("ty_sdk_guest_login_failed"), login);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        TokenResult tokenResult = new TokenResult().parse(jsonObject);
                        if (tokenResult.getCode() != 0) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", tokenResult.getInfo())
                                            .append("sdk_error_code", String.valueOf(tokenResult.getCode())));

                            // Any non-zero server code is reported as code 2 with the server's
                            // text; the original code appears only in the analytics event.
                            loginFailed(2, tokenResult.getInfo(), login);
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                    GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance())
                                            .append("sdk_login_channel_type", "tyGuest")
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "normal"));
                            EventBus.publish("REGISTER_SUCCESS_DATA", jsonObject);
                            // Hands over login so the token step can return the token to an
                            // SDKDirectlyLogin instead of logging in.
                            loginByToken(context, tokenResult.token, login);
                        }
                    }
                });
    }

    /**
     * Token login request with extras holding only an empty track id.
     */
    public Observable<JSONObject> getTokenLoginObservable(final Context context, final String token) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("sdk_login_track_id", "");

        return getTokenLoginObservable(
                context,
                token,
                hashMap
        );
    }

    /**
     * The request runs on an IO thread and results arrive on the Android main thread, so every
     * subscriber in this class that uses it may touch UI in onNext and onError.
     */
    public Observable<JSONObject> getTokenLoginObservable(final Context context, final String token, HashMap<String, String> extras) {
        return LoginNetMsgCenter
                .getInstance()
                .loginByToken(context, token, extras)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Same as the four-argument form with onlySdkExtrasCb false, so a successful result also goes
     * to the global login listener.
     */
    public void loginByToken(String token, final SDKCallBack.Login loginCBFromOuter, final HashMap<String, String> extra) {
        loginByToken(token, loginCBFromOuter, extra, false);
    }

    /**
     * Token login that reports to a caller-supplied callback. Track id, channel type and internal
     * channel name are read from extra, each defaulting to "" when absent or null, and are
     * attached to every analytics event. With onlySdkExtrasCb true, a successful login is reported
     * only to loginCBFromOuter.
     */
    public void loginByToken(String token, final SDKCallBack.Login loginCBFromOuter, final HashMap<String, String> extra, final boolean onlySdkExtrasCb) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        String channelType = "";
        if(extra != null && extra.containsKey("sdk_login_channel_type") && extra.get("sdk_login_channel_type") != null) {
            channelType = extra.get("sdk_login_channel_type");
        }

        final String finalChannelType = channelType;
        // Index 0 is getStackTrace and index 1 this method, so index 2 is the caller's name;
        // called through the three-argument overload this records "loginByToken", and called from
        // a Subscriber it records "onNext".
        String curMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        String internalChannelName = "";
        if(extra != null && extra.containsKey("sdk_internal_channel_name") && extra.get("sdk_internal_channel_name") != null) {
            internalChannelName = extra.get("sdk_internal_channel_name");
        }

        final String finalTrackId = trackId;
        final String finalInternalChannelName = internalChannelName;
        // 根据token 登陆开始
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_start",
                GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                        .append("sdk_interface_type", curMethodName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_login_channel_type", channelType)
                        .append("sdk_event_type", "normal")
        );
        // The SDK-wide context is used here, since this overload takes none from the caller.
        getTokenLoginObservable(SDKWrapper.getInstance().getContext(), token, extra)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // 根据token 登陆前端失败
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_login_channel_type", finalChannelType)
                                        .append("sdk_interface_type", curMethodName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                        );
                        String errorMsg;
                        // A failure SDKWrapper counts as a network error gets the network message;
                        // any other failure gets the generic login-failed message.
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            errorMsg = ThirdSDKManager.getString("ty_sdk_net_error_3");
                        } else {
                            errorMsg = ThirdSDKManager.getString("ty_sdk_login_failed");
                        }

                        // Default code for request failures; only a captcha error changes it.
                        int loginErrorCode = 1;

                        // A YiDunCaptchaError carries its own code and message, which replace the
                        // defaults so the caller can tell it apart.
                        if (e instanceof YiDunCaptchaError) {
                            YiDunCaptchaError captchaError = (YiDunCaptchaError) e;
                            loginErrorCode = captchaError.getCode();
                            errorMsg = e.getMessage();
                        }

                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                        .append("sdk_login_channel_type", finalChannelType)
                                        .append("sdk_error_msg", errorMsg)
                                        .append("sdk_error_code", String.valueOf(loginErrorCode))
                                        .append("sdk_interface_type", curMethodName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal"));
                        // The code is handed over as is, without getLoginCallbackCode, so a plain
                        // request failure arrives as 1.
                        loginCBFromOuter.callback(loginErrorCode, errorMsg);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.i("loginByToken success：" + toString());
                        if (jsonObject != null) {
                            // Parsed here only to choose which analytics event to record;
                            // loginResult itself is set later by parseLoginResultBySnsInfo, which
                            // parses the same JSON again.
                            LoginResult result = new LoginResult().parse(jsonObject);
                            int code = result.getCode();
                            if(code == 0) {
                                // 根据token 登陆成功
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_succ",
                                        GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                                .append("sdk_login_channel_type", finalChannelType)
                                                .append("sdk_interface_type", curMethodName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal")
                                );
                            } else {
                                // 根据token 登陆后端失败
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                        GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                                .append("sdk_login_channel_type", finalChannelType)
                                                .append("sdk_error_msg", result.getInfo())
                                                .append("sdk_error_code", String.valueOf(code))
                                                .append("sdk_interface_type", curMethodName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                );
                            }
                            // Both success and server failure go on to parseLoginResultBySnsInfo,
                            // which saves the login and picks the callback code; with a null
                            // callback only the analytics events above are recorded and nothing is
                            // saved.
                            if (loginCBFromOuter != null) {
                                parseLoginResultBySnsInfo(jsonObject.toString(), loginCBFromOuter, extra, onlySdkExtrasCb);
                            }
                        } else {
                            // 根据token 登陆后端失败
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                    GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                            .append("sdk_login_channel_type", finalChannelType)
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", "result json is null!")
                                            .append("sdk_interface_type", curMethodName)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal"));

                            if (loginCBFromOuter != null) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                                        GAUtil.appendInternalChannelName(finalInternalChannelName, SDKParamsBuilder.newInstance())
                                                .append("sdk_login_channel_type", finalChannelType)
                                                .append("sdk_error_msg", "result json is null!")
                                                .append("sdk_error_code", String.valueOf(1))
                                                .append("sdk_interface_type", curMethodName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal"));
                                // A null response is reported as code 1 with a fixed message; with
                                // a null callback it is only recorded as an event.
                                loginCBFromOuter.callback(1, "result json is null!");
                            }
                        }
                    }
                });
    }

    /**
     * Token login without a callback or Login event. Network failures report code 6; captcha
     * errors that SDKWrapper handles end here with no failure reported; other errors report the
     * token-auth-failed message. A null response is ignored, and any other response goes to
     * parseLoginResult with the token so a server code 17 can try the stored-account recovery.
     */
    public void loginByToken(final Context context, final String token) {
        getTokenLoginObservable(context, token)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            if(SDKWrapper.getInstance().handledCaptchaError(e)) {
                                return;
                            }
                            loginFailed(ThirdSDKManager.getString("ty_sdk_token_auth_failed"));
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            SDKLog.i("JSON", jsonObject.toString());
                            parseLoginResult(context, jsonObject.toString(), token);
                        }
                    }
                });
    }

    /**
     * Token login tied to a Login event. An SDKDirectlyLogin only receives the token through
     * onGetToken and no server request is made. Otherwise track id and SDK name are taken from the
     * event, written into its extras, attached to analytics events, and the server answer goes to
     * parseLoginResult with the event.
     */
    public void loginByToken(final Context context, final String token, final LoginEventData.Login login) {
        if(login instanceof LoginEventData.SDKDirectlyLogin) {
            LoginEventData.SDKDirectlyLogin sdkDirectlyLogin = (LoginEventData.SDKDirectlyLogin) login;
            sdkDirectlyLogin.onGetToken(token);
            return ;
        }

        String trackId = "";
        if (login != null && login.extras != null && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
            trackId = login.extras.get("sdk_login_track_id");
        }

        String sdkName = "";
        if(login != null) {
            sdkName = login.sdkName;
        }

        // 根据token 登陆开始
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_login_channel_type", sdkName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal")
        );
        // With a Login event its own extras map is used, so the two puts below change the event's
        // map as well.
        HashMap<String, String> extras;
        if(login == null) {
            extras = new HashMap<>();
        } else {
            extras = login.extras;
        }

        extras.put("sdk_c_login_channel_type", sdkName);
        extras.put("sdk_login_track_id", trackId);

        final String finalTrackId = trackId;
        final String finalSdkName = sdkName;
        getTokenLoginObservable(context, token, extras)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", finalSdkName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getMessage()));
                        // Network failures report code 6 without the Login event, so that failure
                        // is not tied to a channel name; captcha errors handled by SDKWrapper end
                        // silently.
                        if (SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            if(SDKWrapper.getInstance().handledCaptchaError(e)) {
                                return;
                            }
                            loginFailed(-1, ThirdSDKManager.getString("ty_sdk_token_auth_failed"), login);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            // Stored here only to pick the analytics event; parseLoginResult
                            // parses the same JSON again and replaces this value.
                            loginResult = new LoginResult().parse(jsonObject);
                            int code = loginResult.getCode();
                            if(code == 0) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_succ",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", finalSdkName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "normal"));
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", finalSdkName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", loginResult.getInfo())
                                                .append("sdk_error_code", String.valueOf(code)));
                            }
                            SDKLog.i("JSON", jsonObject.toString());
                            parseLoginResult(context, jsonObject.toString(), token, login);
                        }

                    }
                });
    }

    /**
     * Called on server code 17. An empty token returns at once with nothing reported. A stored
     * record in the old format that still holds an id and password is retried through
     * tryLoginAgainWithOldData; every other case fails with code -1 and "Token Invalidate".
     */
    private void tokenInvalidate(final Context context, String token) {
        if(TextUtils.isEmpty(token)) {
            return ;
        }
        LocalLoginDataWrapper wrapper = LocalDataManager.getIns().getUserInfoWrapperByToken(token);
        if(wrapper != null && wrapper.isOldData()) {
            if(!TextUtils.isEmpty(wrapper.getId()) && !TextUtils.isEmpty(wrapper.getPwd())) {
                tryLoginAgainWithOldData(context, wrapper);
                return ;
            }
        }
        loginFailed("Token Invalidate");
    }

    /**
     * Sends the stored phone, id and password to the server; a good answer carries a new token
     * that parseTokenResult uses for a fresh token login. Network failures report code 6, other
     * errors the login-failed message.
     */
    private void tryLoginAgainWithOldData(final Context context, LocalLoginDataWrapper wrapper) {
        LoginNetMsgCenter.getInstance().requestBindTyIDCode(context, wrapper.getPhone(), wrapper.getId(), wrapper.getPwd())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getLocalizedMessage(), e);
                        if(SDKWrapper.getInstance().handledNetworkError(e)) {
                            loginFailed(6);
                        } else {
                            loginFailed(ThirdSDKManager.getString("ty_sdk_login_failed_1"));
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        parseTokenResult(jsonObject, context);
                    }
                });
    }

    /**
     * Code 0 starts a token login with the new token; any other code only shows the server text as
     * a toast, with no failure callback.
     */
    private void parseTokenResult(JSONObject json, Context context) {
        TokenResult token = new TokenResult().parse(json);
        if (token.getCode() == 0) {
            loginByToken(context, token.token);
        } else {
            SDKToast.Toast(token.getInfo());
        }

    }

    /**
     * Same as the four-argument form with onlySdkExtrasCb false, so success also goes to the
     * global login listener.
     */
    public void parseLoginResultBySnsInfo(String json, SDKCallBack.Login loginCBFromOuter, HashMap extras) {
        parseLoginResultBySnsInfo(json, loginCBFromOuter, extras, false);
    }

    /**
     * Handles a server login answer for flows that report to a caller-supplied callback. The
     * answer always replaces loginResult. On code 0 the login is saved in SDKWrapper and
     * LocalDataManager, one success event is recorded, the track id becomes the global one,
     * loginSuccess reports it and every activity is closed. On failure a toast is shown and the
     * code picks how the callback hears about it.
     */
    public void parseLoginResultBySnsInfo(String json, SDKCallBack.Login loginCBFromOuter, HashMap extras, boolean onlySdkExtrasCb) {
        loginResult = new LoginResult().parse(json);

        String trackId = "";
        // extras is a raw HashMap, so the values are cast to String; a value of another type under
        // these keys would throw ClassCastException.
        if(extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = (String) extras.get("sdk_login_track_id");
        }

        // The caller's method name; reached through the three-argument overload it is
        // "parseLoginResultBySnsInfo", and called directly from loginByToken's Subscriber it is
        // "onNext".
        String curMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();
        String internalChannelName = "";
        if(extras != null && extras.containsKey("sdk_internal_channel_name") && extras.get("sdk_internal_channel_name") != null) {
            internalChannelName = (String)extras.get("sdk_internal_channel_name");
        }

        int code = loginResult.getCode();
        if (code == 0) { // 登陆成功
            SDKWrapper.getInstance().saveLoginInfo(loginResult);// 存储后端请求登录后获取到的实际登录信息
            LocalDataManager.getIns().saveLoginInfo(loginResult); // 更新本地登录数据，用于自动登录
            String channelType = "";
            if (extras != null && extras.containsKey("sdk_login_channel_type") && extras.get("sdk_login_channel_type") != null) {
                channelType = (String)extras.get("sdk_login_channel_type");
            }
            // A token login may carry no channel type, and then a separate token-success event is
            // recorded instead of the general login success.
            if (TextUtils.isEmpty(channelType)) { // 根据token登录,channel_type信息可能唯空
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_succ",
                        GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                .append("sdk_interface_type", curMethodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "normal"));
            } else { // 登陆成功
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                        GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                .append("sdk_login_channel_type", channelType)
                                .append("sdk_interface_type", curMethodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "normal"));
            }

            // Only a non-empty track id replaces the global one, so later events keep the previous
            // id when this login had none.
            if(!TextUtils.isEmpty(trackId)) {
                SDKParamsBuilder.setLoginTrackId(trackId);
            }

            // onlySdkExtrasCb decides whether only loginCBFromOuter or only the global listener
            // hears of the success.
            loginSuccess(loginResult, loginCBFromOuter, onlySdkExtrasCb);
            ActivityStack.getInstance().finishAll();
        } else {
            SDKToast.Toast(loginResult.getInfo());
            SDKLog.i("======" + code + loginResult.getInfo());
            // Codes 30003 to 30013, both ends included, go through loginFailed with a fresh Login;
            // the callback is used there only in light mode with onlySdkExtrasCb true, otherwise
            // the failure reaches SDKCallBacks or the login ways view.
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo(), new LoginEventData.Login(), loginCBFromOuter, onlySdkExtrasCb);
            } else if(isYDDetectCode(code)) {
                loginCBFromOuter.callback(code, loginResult.getInfo());
            } else {
                String msg = loginResult.getInfo();
                // Every other failure reaches the callback as code 1; 17 and 19 replace the server
                // text with fixed localized messages, and that text is also what the event
                // records.
                switch (code) {
                    case 17:
                        msg = ThirdSDKManager.getString("ty_sdk_token_invalid");
                        loginCBFromOuter.callback(1, msg);
                        break;
                    case 19:
                        msg = ThirdSDKManager.getString("ty_sdk_login_failed_2");
                        loginCBFromOuter.callback(1, msg);
                        break;
                    default:
                        loginCBFromOuter.callback(1, msg);
                        break;
                }

                String channelType = "";
                if(extras != null && extras.containsKey("sdk_login_channel_type") && extras.get("sdk_login_channel_type") != null) {
                    channelType = (String)extras.get("sdk_login_channel_type");
                }

                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_token_fail",
                        GAUtil.appendInternalChannelName(internalChannelName, SDKParamsBuilder.newInstance())
                                .append("sdk_login_channel_type", channelType)
                                .append("sdk_error_msg", msg)
                                .append("sdk_error_code", String.valueOf(code))
                                .append("sdk_interface_type", curMethodName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "abnormal"));
            }
        }
    }

    /**
     * Handles a token login answer for the default flow, without a callback. Code 0 saves the
     * login in SDKWrapper and LocalDataManager, reports success to the global listener and closes
     * all activities. Failures may show a toast and then go by code: 30003 to 30013 keep their
     * code, 19 goes to recommendChangPassword, 17 to tokenInvalidate with the token, and the rest
     * fail with code 2 and the server text.
     */
    public void parseLoginResult(Context context, String json, String token) {

        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);// 存储后端请求登录后获取到的实际登录信息
            LocalDataManager.getIns().saveLoginInfo(loginResult); // 更新本地登录数据，用于自动登录
            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            String sdks = ThirdSDKManager.getString("alritra_all_sdk");
            // The toast is skipped only when alritra_all_sdk contains "ysdk" and the server text is
            // exactly "参数校验失败". Every other failure shows the toast.
            if (TextUtils.isEmpty(sdks) || !sdks.contains("ysdk") || !"参数校验失败".equals(loginResult.getInfo())) {
                SDKToast.Toast(loginResult.getInfo());
            }
            // Inclusive range; 30003 and 30013 both keep their code, 30014 falls to the switch.
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo());
            } else {
                switch (code) {
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    case 17:
                        tokenInvalidate(context, token);
                        break;
                    default:
                        loginFailed(2, loginResult.getInfo());
                }
            }
        }
    }

    /**
     * Handles a token login answer tied to a Login event. Code 0 is saved, recorded as a login
     * success with channel name and track id, and reported to the global listener. Failures in
     * 30003 to 30013 or accepted by isYDDetectCode keep their code; 17 and 19 go to
     * tokenInvalidate and recommendChangPassword, which report without the event; other codes go
     * through ErrorCodeHandler.
     */
    public void parseLoginResult(Context context, String json, String token, LoginEventData.Login login) {
        loginResult = new LoginResult().parse(json);
        int code = loginResult.getCode();
        if (code == 0) {
            SDKWrapper.getInstance().saveLoginInfo(loginResult);// 存储后端请求登录后获取到的实际登录信息
            LocalDataManager.getIns().saveLoginInfo(loginResult); // 更新本地登录数据，用于自动登录
            String channelName = "";
            if(login != null) {
                channelName = login.sdkName;
            }

            String trackId = "";
            if(login != null && login.extras != null && login.extras.containsKey("sdk_login_track_id") && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
                trackId = login.extras.get("sdk_login_track_id");
            }

            // Reached from loginByToken's Subscriber, so the recorded name is normally "onNext".
            String interfaceTypeName = Thread.currentThread().getStackTrace()[2].getMethodName();
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_succ",
                    GAUtil.appendLoginUserNameType(GAUtil.appendInternalChannelName(login, SDKParamsBuilder.newInstance()), login)
                            .append("sdk_login_channel_type", channelName)
                            .append("sdk_interface_type", interfaceTypeName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal"));

            if(!TextUtils.isEmpty(trackId)) {
                SDKParamsBuilder.setLoginTrackId(trackId);
            }

            loginSuccess(loginResult);
            ActivityStack.getInstance().finishAll();
        } else {
            SDKLog.i("======" + code + loginResult.getInfo());
            if (code >= 30003 && code <= 30013) {
                loginFailed(code, loginResult.getInfo(), login);
            } else if(isYDDetectCode(code)){
                loginFailed(code, loginResult.getInfo(), login);
            } else {
                switch (code) {
                    case 17:
                        tokenInvalidate(context, token);
                        break;
                    case 19:
                        recommendChangPassword(context, loginResult);
                        break;
                    default:
                        // ErrorCodeHandler returns -1 for a server code it has no mapping for;
                        // such codes are reported as 2 with the server text.
                        int loginErrorCode = ErrorCodeHandler.convertLoginServerResultCode(code);
                        if(loginErrorCode != -1) {
                            loginFailed(loginErrorCode, loginResult.getInfo(), login);
                        } else {
                            loginFailed(2, loginResult.getInfo(), login);
                        }
                        break;
                }
            }
        }
    }

    /**
     * True for 11966, for 11971 through 11975 inclusive and for 11977; 11970 and 11976 give false.
     */
    private boolean isYDDetectCode(int code) {
        return code == 11966 || (code >= 11971 && code <= 11975) || code == 11977;
    }

    /**
     * Saves a successful answer like the other parse methods but does not report success or close
     * activities; the caller gets the stored record wrapped in a LocalLoginDataWrapper and must
     * call loginSuccessV3 later. Any non-zero code returns null with the failed result still left
     * in loginResult.
     */
    public LocalLoginDataWrapper parseLoginResultForV3(String json) {
        loginResult = new LoginResult().parse(json);
        if(loginResult != null) {
            if(loginResult.getCode() == 0) {
                SDKWrapper.getInstance().saveLoginInfo(loginResult);// 存储后端请求登录后获取到的实际登录信息
                LocalLoginData localLoginData = LocalDataManager.getIns().saveLoginInfo(loginResult); // 更新本地登录数据，用于自动登录
                LocalLoginDataWrapper wrapper = new LocalLoginDataWrapper();
                wrapper.read(localLoginData);
                return wrapper;
            }
        }
        return null;
    }

    /**
     * Reports whatever loginResult holds, so it must follow a successful parseLoginResultForV3;
     * loginSuccess reads result.loginInfo.userId and needs a result with login info.
     */
    public void loginSuccessV3() {
        loginSuccess(loginResult);
        ActivityStack.getInstance().finishAll();
    }

    /**
     * With no message, loginFailed builds the text from the per-code table in
     * getLoginCallbackFailedMessage(int).
     */
    public void loginFailed(int code) {
        loginFailed(code, null, new LoginEventData.Login());
    }
    /**
     * A message without a code is reported as code -1, which light mode later turns into 2.
     */
    public void loginFailed(String msg) {
        loginFailed(-1, msg, new LoginEventData.Login());
    }

    public void loginFailed(int code, String msg) {
        loginFailed(code, msg, new LoginEventData.Login());
    }

    /**
     * 登录失败
     */
    public void loginFailed(int code, String msg, LoginEventData.Login login) {
        // No outer callback and onlySdkExtrasCb false, so in light mode the failure goes to
        // SDKCallBacks.loginCallback.
        loginFailed(code, msg, login, null, false);
    }

    /**
     * Central failure path. An SDKDirectlyLogin receives the raw code and message and nothing else
     * happens. Otherwise all activities close, the message is turned into error JSON, and exactly
     * one route reports it: an sns callback hook when one is set, the light-mode callbacks, or the
     * full-UI path that records an event and calls showLoginWays.
     */
    public void loginFailed(int code, String msg, LoginEventData.Login login, SDKCallBack.Login loginCBFromOuter,
                            boolean onlySdkExtrasCb) {
        if(login instanceof LoginEventData.SDKDirectlyLogin) {
            LoginEventData.SDKDirectlyLogin sdkDirectlyLogin = (LoginEventData.SDKDirectlyLogin) login;
            sdkDirectlyLogin.onGetSnsIdFail(code, msg);
            return ;
        }

        // Closed before any callback runs, so the game gets control back with no SDK screen left
        // open.
        ActivityStack.getInstance().finishAll();
        if(!TextUtils.isEmpty(msg)) {
            SDKLog.e("login failed called: code=" + code + "\tmsg=" + msg);
        }

        String info = "";
        // The JSON text is built from the original code before light mode remaps it;
        // loginFailed(6) gives {"error":{"code":6,"info":...}} with the text set for code 6.
        if(TextUtils.isEmpty(msg)) {
            info = getLoginCallbackFailedMessage(code);
        } else {
            info = getLoginCallbackFailedMessage(code, msg);
        }

        String trackId = "";
        if(login != null && login.extras != null && !TextUtils.isEmpty(login.extras.get("sdk_login_track_id"))) {
            trackId = login.extras.get("sdk_login_track_id");
        }

        // For the shorter overloads, which call the three-argument form, index 2 is that form, so
        // the name recorded is "loginFailed"; only direct callers of this five-argument form, such
        // as parseLoginResultBySnsInfo, are named.
        String interfaceTypeName = Thread.currentThread().getStackTrace()[2].getMethodName();
        String channelType = "";
        if(login != null) {
            channelType = login.sdkName;
        }

        // A set hook takes every failure, with the unchanged code, and the normal login callbacks
        // are not called.
        if(SDKCallBacks.getIns().getSnsCallbackHook() != null) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_get_channel_info_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", channelType)
                            .append("sdk_error_code", String.valueOf(code))
                            .append("sdk_error_msg", info)
                            .append("sdk_interface_type", interfaceTypeName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "abnormal"));
            SDKCallBacks.getIns().getSnsCallbackHook().getSnsInfoFailed(code, info);
        } else if(SDKWrapper.getInstance().isLightMode()){
            // Light mode turns negative codes and 10002 into 2; -1 becomes 2 and 6 stays 6, while
            // the JSON text still holds the code it was built with.
            if(code < 0 || code == 10002) {
                code = 2;
            }
            // Codes 4 and 7 are logout outcomes and are recorded as a logout event with the text
            // as tips.
            if(code == 4 || code == 7) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", channelType)
                                .append("sdk_event_tips", info));
            } else {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                        GAUtil.appendLoginUserNameType(SDKParamsBuilder.newInstance(), login)
                                .append("sdk_login_channel_type", channelType)
                                .append("sdk_error_code", String.valueOf(code))
                                .append("sdk_interface_type", interfaceTypeName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "abnormal")
                );
            }
            // With onlySdkExtrasCb the code is mapped by getLoginCallbackCode and only
            // loginCBFromOuter hears of it, and a null callback means nobody does; otherwise the
            // code goes unmapped to SDKCallBacks.loginCallback.
            if(onlySdkExtrasCb) {
                if(loginCBFromOuter != null) {
                    loginCBFromOuter.callback(getLoginCallbackCode(code), info);
                }
            } else {
                SDKCallBacks.getIns().loginCallback(code, info);
            }
        } else {
            // Outside light mode only code 4 reaches the login callback; code 7 and all other
            // failures are recorded and then left to the login ways view.
            if (code == 4) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", channelType));
                SDKCallBacks.getIns().loginCallback(4, info);
            } else if(code == 7) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_logout",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", channelType));
            } else {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", channelType)
                                .append("sdk_error_code", String.valueOf(code))
                                .append("sdk_interface_type", interfaceTypeName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_event_tips", "lost_but_toast"));
            }
            // Runs for every non-hook, non-light failure, codes 4 and 7 included; in this class
            // the method body is empty.
            showLoginWays();
        }
    }

    // 登陆失败，抛给上层的信息最好是json数据
    private String getLoginCallbackFailedMessage(int code, String msg) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(msg);
            if(jsonObject.optJSONObject("error") != null
                    && jsonObject.optJSONObject("error").has("code")
                    && jsonObject.optJSONObject("error").has("info")) {
                return msg;
            }

            jsonObject = getFormatLoginCallbackData(code, msg);
            return jsonObject.toString();
        } catch (JSONException e) {
            try {
                SDKLog.e("getLoginCallbackFailedMessage(" + code + ", " + msg + ") failed, try wrap it");
                jsonObject = getFormatLoginCallbackData(code, msg);
                return jsonObject.toString();
            } catch (JSONException e1) {
                SDKLog.e("getFormatLoginCallbackData(" + code + ", " + msg + ") exception, try with code only", e1);
                return getLoginCallbackFailedMessage(code);
            }
        }
    }

    /**
     * Returns null instead of throwing when anything goes wrong, and loginFailed then passes that
     * null on as the info.
     */
    private String getLoginCallbackFailedMessage(int code) {
        try {
            // The text is looked up per code; for example, code 6 reads "alritra_login_error_msg_6".
            // If that is empty, "alritra_login_error_msg_0" is used.
            String error_msg = SDKWrapper.getInstance().getStringData("alritra_login_error_msg_" + code);

            JSONObject jsonObject = getFormatLoginCallbackData(code, TextUtils.isEmpty(error_msg) ? SDKWrapper.getInstance().getStringData("alritra_login_error_msg_0") : error_msg);

            return jsonObject.toString();
        } catch (Exception e1) {
            SDKLog.e(e1.toString());
            return null;
        }
    }

    /**
     * Builds {"error":{"code":code,"info":msg}}. With a null msg, JSONObject.put removes the key,
     * so the object has no "info" entry.
     */
    private JSONObject getFormatLoginCallbackData(int code, String msg) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        JSONObject errorInfo = new JSONObject();
        errorInfo.put("code", code);
        errorInfo.put("info", msg);

        jsonObject.put("error", errorInfo);

        return jsonObject;
    }


    /**
     * Saves the user id for analytics uploads, so result must hold loginInfo. With onlySdkExtrasCb
     * the success reaches only loginCBFromOuter, with code 1 mapped by getLoginCallbackCode;
     * otherwise the global login listener gets code 1 and the result JSON.
     */
    public void loginSuccess(LoginResult result, SDKCallBack.Login loginCBFromOuter, boolean onlySdkExtrasCb) {
        GASDKMnanger.getInstance().setUserId(result.loginInfo.userId); // 登陆成功，保存TY_UID 到 GAManager,用于数据上传。

        if(onlySdkExtrasCb) {
            if(loginCBFromOuter != null) {
                loginCBFromOuter.callback(getInstance().getLoginCallbackCode(1), result.getJson());
            }
        } else {
            SDKCallBacks.getIns().getLoginListener().callback(1, result.getJson());
        }
    }

    /**
     * Success for the default flow, reported to the global login listener.
     */
    public void loginSuccess(LoginResult result) {
        loginSuccess(result, null, false);
    }

    /**
     * Called after logout and after non-light failures; the body is empty in this class.
     */
    public void showLoginWays() {}

    /**
     * Not implemented in this class; any call throws UnsupportedOperationException.
     */
    public void showLocalAccount(final Context mContext) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sends a verification code to phone for the purpose given by type, which is also turned into
     * the analytics purpose through getSMSCodeType. Request errors report 1 with a message that
     * depends only on whether the network is up. A reply with result code 0 reports 0 with the
     * server text; other codes report 1 with that text.
     */
    public void getV6VerfyCode(String phone, final String type, final SDKCallBack.Base1 callback, HashMap<String, String> extras) {
        String trackId = "";
        if(extras != null && extras.containsKey("sdk_login_track_id") && extras.get("sdk_login_track_id") != null) {
            trackId = extras.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        // Caller's method name, taken from stack index 2 and captured by the Subscriber.
        String curMethodName = Thread.currentThread().getStackTrace()[2].getMethodName();

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                        .append("sdk_interface_type", curMethodName)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal")
        );
        LoginNetMsgCenter.getInstance().getV6VerfyCode(phone, type, extras).subscribe(new Subscriber<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                .append("sdk_error_msg", e.getMessage())
                                .append("sdk_interface_type", curMethodName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal")
                );

                String info = "";
                if(!SDKWrapper.getInstance().isNetAvailable()) {
                    info = "网络异常，请稍后再试";
                } else {
                    info = "发送失败，请稍后再试";
                }

                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                .append("sdk_error_msg", info)
                                .append("sdk_error_code", String.valueOf(1))
                                .append("sdk_interface_type", curMethodName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal")
                );

                callback.callback(1, info);
            }

            @Override
            public void onNext(JSONObject jsonObject) {
                // A reply without a "result" object reaches no callback at all.
                JSONObject result = jsonObject.optJSONObject("result");
                if(result != null) {
                    // A missing or non-numeric code makes parseInt throw; RxJava's subscribe wraps
                    // the Subscriber so that exception is delivered to onError, which reports 1.
                    int code = Integer.parseInt(result.optString("code"));
                    if(code == 0) {
                        ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                .append("sdk_interface_type", curMethodName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "normal");
                        // The same builder is sent with both success events, so they carry
                        // identical fields.
                        GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ", builder);
                        GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_succ", builder);
                        callback.callback(0, result.optString("info"));
                    } else {
                        GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", result.optString("info"))
                                        .append("sdk_error_code", String.valueOf(code))
                                        .append("sdk_interface_type", curMethodName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                        );
                        GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType(type))
                                        .append("sdk_error_msg", result.optString("info"))
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", curMethodName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                        );
                        callback.callback(1, result.optString("info"));
                    }
                }
            }
        });
    }

    /**
     * Changes the account's phone to newPhone; the password sent is the one in SDKWrapper's login
     * info. On code 0 the callback gets 0 first, and then the local user list for newPhone is
     * updated with the users the server returned.
     */
    public void exchangeMobile(final String newPhone, String vcode, String password, String userId, String extra, final SDKCallBack.Base1 callback) {
        String loginPwd = SDKWrapper.getInstance().getLoginInfo().userPwd;
        LoginNetMsgCenter.getInstance().exchangeMobile(newPhone, vcode, loginPwd, userId, extra)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // The text depends only on whether the network is up; the exception itself
                        // is not reported.
                        String info = "";
                        if(!SDKWrapper.getInstance().isNetAvailable()) {
                            info = "网络异常，请稍后再试";
                        } else {
                            info = "解绑失败，请稍后再试";
                        }
                        callback.callback(1, info);
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONArray userList = result.optJSONArray("userList");
                        ArrayList<ServerUserInfo> list = null;
                        // Entries that are not objects or that Util.fromJson cannot read are
                        // skipped, and list stays null when nothing usable comes back.
                        if(userList != null && userList.length() > 0) {
                            for(int i = 0; i < userList.length(); i++) {
                                JSONObject userJsonObj = userList.optJSONObject(i);
                                if(userJsonObj != null) {
                                    ServerUserInfo serverUserInfo = Util.fromJson(userJsonObj.toString(), ServerUserInfo.class);
                                    if(serverUserInfo != null) {
                                        if(list == null) {
                                            list = new ArrayList<>();
                                        }
                                        list.add(serverUserInfo);
                                    }
                                }
                            }
                        }

                        int code = Integer.parseInt(result.optString("code"));
                        if(code == 0) {
                            callback.callback(0, result.optString("info"));
                            // update
                            LocalDataManager.getIns().updateUserList(newPhone, list);
                        } else {
                            callback.callback(1, result.optString("info"));
                        }
                    }
                });
    }

    /**
     * Logs in with a channel identity through the server "open/v6/user/LoginBySnsId" call. A null
     * snsInfo or empty identity fails with code 1 at once. Otherwise device fields, ids and extras
     * go into one parameter Bundle, the answer is parsed by parseLoginResultBySnsInfo, and
     * failures report 1 with the exception text.
     */
    public void loginBySnsInfo(final SnsInfo snsInfo, final SDKCallBack.Login callback) {
        // Caller's method name at stack index 2, attached to every event of this login.
        String interfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();
        if(snsInfo == null || TextUtils.isEmpty(snsInfo.indentity)) {
            SDKLog.e("snsInfo is illegal!");
            // The callback runs before the failure event is recorded; the channel type in the
            // event is "" when snsInfo itself is null.
            callback.callback(1, "snsInfo is illegal!");
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", snsInfo != null ? snsInfo.type : "")
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", "")
                            .append("sdk_event_type", "abnormal")
                            .append("sdk_error_msg", "snsInfo is illegal!")
                            .append("sdk_error_code", String.valueOf(1)));
        } else {
            Bundle params = new Bundle();
            Context context = SDKWrapper.getInstance().getContext();
            SharedPreferences shareP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
            // Key is the client id followed by "_refresh_token", so client id "abc" reads
            // "abc_refresh_token"; checkSnsInfo saves this value.
            String refreshToken = shareP.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");
            // With a saved refresh token, an identity containing "wx.v2" or "wx.refresh" is
            // replaced by "wx.refresh:" plus that token, and the token is also added to extras;
            // other identities are sent unchanged.
            if(!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(snsInfo.indentity) && (snsInfo.indentity.contains("wx.v2") || snsInfo.indentity.contains("wx.refresh"))) {
                snsInfo.indentity = "wx.refresh:" + refreshToken;
                if(snsInfo.extras == null) {
                    snsInfo.extras = new Bundle();
                }
                snsInfo.extras.putString("refresh_token", refreshToken);
            }

            String trackId = "";
            if(snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && snsInfo.ids.get("sdk_login_track_id") != null) {
                trackId = snsInfo.ids.get("sdk_login_track_id");
            }

            // Created when missing so the sdkName lookup and the put below never hit a null map.
            if(snsInfo.ids == null) {
                snsInfo.ids = new HashMap<>();
            }

            String snsSdkName = "";
            if(!TextUtils.isEmpty(snsInfo.ids.get("sdkName"))) {
                snsSdkName = snsInfo.ids.get("sdkName");
            }

            // The track id, "" when absent, is written back into the caller's ids map.
            snsInfo.ids.put("sdk_login_track_id", trackId);

            params.putString("appId", SDKWrapper.getInstance().getAppId());
            params.putString("clientId", SDKWrapper.getInstance().getClientId());
            params.putString("deviceId", SDKWrapper.getInstance().getPhoneInfo().getDevice());
            params.putString("mac", AlriTraUtil.getEncryptMac());
            params.putString("imei", AlriTraUtil.getIMEI());
            params.putString("androidId", AlriTraUtil.getAndroidId());
            // The identity is passed through AlriTraUtil.desEncodeString before sending;
            // checkSnsInfo sends it unchanged.
            params.putString("snsId", AlriTraUtil.desEncodeString(snsInfo.indentity));
            params.putString("phoneType", SDKWrapper.getInstance().getPhoneInfo().getPhoneType());
            params.putString("iccid", AlriTraUtil.getICCID());
            params.putString("imsi", AlriTraUtil.getIMSI());
            params.putString("deviceName", SDKWrapper.getInstance().getPhoneInfo().getDeviceName());
            params.putString("ty_uid", SDKWrapper.getInstance().getUid());
            params.putString("uuid_v4", CMacAddr2.getins().getUuid());
            params.putString("packageName", SDKWrapper.getInstance().getPackageName());
            params.putString("sdk_login_track_id", trackId);
            params.putString("sdk_c_login_channel_type", snsInfo.type);

            // Added after the fixed fields, so any ids or extras entry with the same key replaces
            // the fixed value; extras come last and win over ids.
            if(snsInfo.ids != null) {
                for(String key : snsInfo.ids.keySet()) {
                    params.putString(key, snsInfo.ids.get(key));
                }
            }

            if(snsInfo.extras != null) {
                for(String key : snsInfo.extras.keySet()) {
                    params.putString(key, snsInfo.extras.getString(key));
                }
            }
            final String finalTrackId = trackId;
            final String finalSnsSdkName = snsSdkName;
            // 登陆后端开始
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", snsInfo.type)
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal")
            );
            ApiHelper.getInstance().get(SDKWrapper.getInstance().getServer() + "open/v6/user/LoginBySnsId", params, true, null)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_login_channel_type", snsInfo.type)
                                            .append("sdk_interface_type", interfaceName)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", e.getMessage()));

                            // Called only for its own handling of network errors; its answer does
                            // not change the code sent to the callback.
                            SDKWrapper.getInstance().handledNetworkError(e);
                            if(callback != null) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_login_channel_type", snsInfo.type)
                                                .append("sdk_interface_type", interfaceName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", e.toString())
                                                .append("sdk_error_code", String.valueOf(1)));

                                callback.callback(1, e.toString());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            if(jsonObject != null) {
                                LoginResult result = new LoginResult().parse(jsonObject);
                                String json = result.getJson();

                                if(result.getCode() == 0) {
                                    // 登陆成功
                                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", snsInfo.type)
                                                    .append("sdk_interface_type", interfaceName)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_type", "normal")
                                    );
                                } else {
                                    // 登陆失败
                                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", snsInfo.type)
                                                    .append("sdk_interface_type", interfaceName)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_error_code", String.valueOf(result.getCode()))
                                                    .append("sdk_error_msg", json));
                                }
                                // Nothing is saved or reported with a null callback. Otherwise the
                                // SDK name from ids becomes the last login type, "" when ids had
                                // none, before the result is parsed.
                                if(callback != null) {
                                    saveLoginType(finalSnsSdkName);
                                    HashMap extras = new HashMap();
                                    extras.put("sdk_login_track_id", finalTrackId);
                                    extras.put("sdk_login_channel_type", snsInfo.type);
                                    // The three-argument form leaves onlySdkExtrasCb false, so
                                    // success also reaches the global listener.
                                    parseLoginResultBySnsInfo(json, callback, extras);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Asks the server whether an account exists for the channel identity; snsInfo must not be
     * null. Parameters are ids, then snsId, then extras, then the channel type, each later put
     * replacing the same key; the channel type goes last so nothing overrides it. Any reply is
     * reported as 0 with the whole JSON, so the caller must read the server code itself.
     */
    public void checkSnsInfo(final SnsInfo snsInfo, final SDKCallBack.Base1 callback) {
        final HashMap<String, String> params = new HashMap<>();

        String trackId = "";
        if(snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && snsInfo.ids.get("sdk_login_track_id") != null) {
            trackId = snsInfo.ids.get("sdk_login_track_id");
        }

        // Caller's method name at stack index 2, used in every check event.
        String interfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();

        if(snsInfo.ids == null) {
            snsInfo.ids = new HashMap<>();
        }

        // The ids map may be freshly created here, and the track id, "" when absent, is written
        // back into it.
        snsInfo.ids.put("sdk_login_track_id", trackId);

        if(snsInfo.ids != null) {
            for(String key : snsInfo.ids.keySet()) {
                params.put(key, snsInfo.ids.get(key));
            }
        }
        params.put("snsId", snsInfo.indentity);

        if(snsInfo.extras != null) {
            for(String key : snsInfo.extras.keySet()) {
                params.put(key, snsInfo.extras.getString(key));
            }
        }

        params.put("sdk_c_login_channel_type", snsInfo.type);

        // 登陆前端开始
        final String finalTrackId = trackId;
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_check_type", snsInfo.type)
                        .append("sdk_interface_type", interfaceName)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal")
        );
        // No schedulers are set here, so callbacks run on whatever thread accountExistCheck
        // delivers on.
        LoginNetMsgCenter.getInstance().accountExistCheck(SDKWrapper.getInstance().getContext(), params).subscribe(new Observer<JSONObject>() {

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_by_sdkserver_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", interfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_code", "defualt_params")
                                .append("sdk_error_msg", e.getMessage()));
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_fail",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", interfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "abnormal")
                                .append("sdk_error_msg", e.getMessage())
                                .append("sdk_error_code", String.valueOf(1)));
                // Request errors report 1 with the exception text.
                callback.callback(1, e.toString());
            }

            @Override
            public void onNext(JSONObject tyResult) {
                // Recorded for every reply, whatever code the server returned.
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_by_sdkserver_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", interfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "normal")
                                .append("sdk_event_tips", tyResult.toString())
                );

                try {
                    JSONObject obj = tyResult.optJSONObject("result");
                    // A refresh token is saved only when the reply holds one and the identity is a
                    // "wx.v2" or "wx.refresh" one; loginBySnsInfo and bindBySnsId read it back
                    // under the same key.
                    if(obj.has("refreshToken")) {
                        String refreshToken = obj.optString("refreshToken");
                        if(!TextUtils.isEmpty(refreshToken) && !TextUtils.isEmpty(snsInfo.indentity) && (snsInfo.indentity.contains("wx.v2") || snsInfo.indentity.contains("wx.refresh"))) {
                            Context context = SDKWrapper.getInstance().getContext();
                            SharedPreferences shareP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                            SDKLog.i("save refresh token:key:" + SDKWrapper.getInstance().getClientId() + "_refresh_token:");
                            shareP.edit().putString(SDKWrapper.getInstance().getClientId() + "_refresh_token", refreshToken).apply();
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_check_snsinfo_succ",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_check_type", snsInfo.type)
                                .append("sdk_interface_type", interfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "normal")
                                .append("sdk_event_tips", tyResult.toString())
                );
                callback.callback(0, tyResult.toString());
            }
        });
    }

    /**
     * Binds a channel identity to account ty_uid. The password is extras' "userPwd" when
     * non-empty, otherwise the one in SDKWrapper's login info. Parameters are ids, then extras,
     * then the channel type, later puts replacing earlier keys, and the "snsToken" entry from ids
     * is sent separately. Code 0 publishes "BIND_SUCCESS_DATA" and reports 0 with the result JSON;
     * everything else reports 1.
     */
    public void bindBySnsId(final SnsInfo snsInfo, String ty_uid, final SDKCallBack.Base1 callBack) {
        String pwd = (snsInfo.extras != null && !TextUtils.isEmpty(snsInfo.extras.getString("userPwd"))) ? snsInfo.extras.getString("userPwd")
                : SDKWrapper.getInstance().getLoginInfo().userPwd;

        Context context = SDKWrapper.getInstance().getContext();
        SharedPreferences shareP = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // "" when no refresh token was ever saved for this client id.
        String refreshToken = shareP.getString(SDKWrapper.getInstance().getClientId() + "_refresh_token", "");

        String trackId = snsInfo.ids != null && snsInfo.ids.containsKey("sdk_login_track_id") && snsInfo.ids.get("sdk_login_track_id") != null ? snsInfo.ids.get("sdk_login_track_id") : "";
        String interfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();

        // 重新认证策略
        bindBySnsIdForSpecialChannel(refreshToken, snsInfo);

        if(snsInfo.ids == null) {
            snsInfo.ids = new HashMap<>();
        }

        snsInfo.ids.put("sdk_login_track_id", trackId);

        HashMap<String, String> params = new HashMap<>();
        if(snsInfo.ids != null) {
            for(String key : snsInfo.ids.keySet()) {
                params.put(key, snsInfo.ids.get(key));
            }
        }

        if(snsInfo.extras != null) {
            for(String key : snsInfo.extras.keySet()) {
                params.put(key, snsInfo.extras.getString(key));
            }
        }

        params.put("sdk_c_login_channel_type", snsInfo.type);

        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", snsInfo.type)
                        .append("sdk_interface_type", interfaceName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "normal")
        );
        LoginNetMsgCenter.getInstance().bindBySnsId(snsInfo.indentity, snsInfo.ids.get("snsToken"), ty_uid, pwd, params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", snsInfo.type)
                                        .append("sdk_interface_type", interfaceName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_code", "defualt_params")
                                        .append("sdk_error_msg", e.getMessage()));

                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", snsInfo.type)
                                        .append("sdk_interface_type", interfaceName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "abnormal")
                                        .append("sdk_error_msg", e.getLocalizedMessage())
                                        .append("sdk_error_code", String.valueOf(1)));

                        callBack.callback(1, e.getLocalizedMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        if (jsonObject != null) {
                            LoginResult result = new LoginResult().parse(jsonObject);
                            String json = result.getJson();
                            if (result.getCode() == 0) {
                                ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                        .append("sdk_bind_type", snsInfo.type)
                                        .append("sdk_interface_type", interfaceName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "normal")
                                        .append("sdk_event_tips", json);
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_succ", builder);
                                // Same builder for both success events, so their fields match.
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_succ", builder);
                                EventBus.publish("BIND_SUCCESS_DATA", result);
                                callBack.callback(0, json);
                            } else {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_bind_type", snsInfo.type)
                                                .append("sdk_interface_type", interfaceName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", json)
                                                .append("sdk_error_code", String.valueOf(result.getCode())));

                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_bind_type", snsInfo.type)
                                                .append("sdk_interface_type", interfaceName)
                                                .append("sdk_login_track_id", trackId)
                                                .append("sdk_event_type", "abnormal")
                                                .append("sdk_error_msg", json)
                                                .append("sdk_error_code", String.valueOf(1)));
                                callBack.callback(1, json);
                            }
                        } else {
                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_bind_type", snsInfo.type)
                                            .append("sdk_interface_type", interfaceName)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_code", "defualt_params")
                                            .append("sdk_error_msg", "result json is null"));

                            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_bind_type", snsInfo.type)
                                            .append("sdk_interface_type", interfaceName)
                                            .append("sdk_login_track_id", trackId)
                                            .append("sdk_event_type", "abnormal")
                                            .append("sdk_error_msg", "result json is null")
                                            .append("sdk_error_code", String.valueOf(1)));
                            callBack.callback(1, "result json is null");
                        }
                    }
                });
    }

    /**
     * Empty in this class; receives the saved refresh token, possibly "", and the identity before
     * bindBySnsId builds its request. Being protected, a subclass can override it.
     */
    protected void bindBySnsIdForSpecialChannel(String refreshToken, SnsInfo snsInfo) {

    }

    /**
     * Asks the server whether this device already has a guest account. Code 0 with exist 1 reports
     * 0, code 0 with any other exist reports DEVICE_ACCOUNT_NOT_EXIST, and a non-zero code is
     * passed on unchanged with the whole JSON. Request errors report 1.
     */
    public void checkDevice(final SDKCallBack.Base1 callBack) {
        LoginNetMsgCenter
                .getInstance()
                .deviceAccountExistCheck(SDKWrapper.getInstance().getContext())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        callBack.callback(1, e.getMessage());
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        JSONObject result = jsonObject.optJSONObject("result");

                        // Defaults for a reply without "result": code 1 and exist 0, so that case
                        // reports 1 with the whole JSON.
                        int code = 1;
                        int exist = 0;
                        if(result != null) {
                            code = result.optInt("code");
                            exist = result.optInt("exist");
                        }

                        if(code == 0) {
                            if(exist == 1) {
                                callBack.callback(0, "存在游客账号");
                            } else {
                                callBack.callback(SDKCallBack.deviceAccountInfo.DEVICE_ACCOUNT_NOT_EXIST, "不存在游客账号");
                            }
                        } else {
                            callBack.callback(code, jsonObject.toString());
                        }
                    }
                });
    }

    private HashMap<String, String> bundle2Map(Bundle extras) {
        HashMap<String, String> exMaps = null;
        if(extras != null && extras.size() > 0) {
            Set<String> keys = extras.keySet();
            exMaps = new HashMap<>();
            for(String key : keys) {
                exMaps.put(key, extras.getString(key));
            }
        }
        return exMaps;
    }

    /**
     * Checks a username and password with the server and reports only 0 or 1: 0 when the result
     * code read as text is exactly "0", 1 for every other code, for a request error and for a
     * parse failure.
     */
    public void accountInfoCheck(final SDKCallBack.Base base, String username, String pwd) {
        LoginNetMsgCenter.getInstance().accountInfoCheck(username, pwd)
                .subscribe(new Observer<JSONObject>() {
                    @Override
                    public void onCompleted() {
                        SDKLog.i("loginManager accountInfoCheck：onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.i("loginManager accountInfoCheck：onError");
                        base.callback(1);
                    }

                    @Override
                    public void onNext(JSONObject result) {
                        SDKLog.i("loginManager accountInfoCheck：onNext");
                        try {
                            // A missing result object throws here and reports 1.
                            String resultCode = result.getJSONObject("result").optString("code");
                            // Compared as text, so a numeric 0 read through optString passes,
                            // while "00" does not.
                            if(resultCode.equals("0")) {
                                base.callback(0);
                            } else {
                                base.callback(1);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            base.callback(1);
                        }
                    }
                });
    }

    /**
     * Checks a phone and SMS code for binding and, on success, logs in with the returned token so
     * the bound account becomes the current one. extra must not be null, since it is read at once.
     * Empty account or code fails with 1 and no request; a reply without code 0 and a token fails
     * with 1 and the server text or a fixed message.
     */
    public void bindByVerifyCode(final String account, final String vcode, final SDKCallBack.Login callback, final Activity activity, final HashMap<String, String> extra) {
        String trackId = extra.get("sdk_login_track_id");
        String interfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();
        String channelType = extra.get("sdk_bind_type");
        // Cleared so failures from the following token login are not sent to an sns hook left by
        // another flow.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        ViewEventData.LoginClick loginClick = new ViewEventData.LoginClick();
        loginClick.account = account;
        loginClick.smsCode = vcode;
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(vcode)) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_bind_type", channelType)
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal")
            );
            LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginClick).subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_bind_type", channelType)
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_code", "defualt_params")
                                    .append("sdk_error_msg", e.getMessage()));
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_bind_type", channelType)
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.getLocalizedMessage())
                                    .append("sdk_error_code", String.valueOf(1)));
                    if(callback != null) {
                        callback.callback(1, e.getMessage());
                    }
                }

                @Override
                public void onNext(JSONObject jsonResult) {
                    SDKLog.d("JSON====>" + jsonResult.toString());
                    TokenResult result = new TokenResult().parse(jsonResult.toString());
                    if (result.getCode() == 0 && !TextUtils.isEmpty(result.token)) {
                        ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                .append("sdk_bind_type", channelType)
                                .append("sdk_interface_type", interfaceName)
                                .append("sdk_login_track_id", trackId)
                                .append("sdk_event_type", "normal");
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_succ", builder);
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_succ", builder);

                        String token = result.token;
                        EventBus.publish("REGISTER_SUCCESS_DATA", jsonResult);
                        // onlySdkExtrasCb true makes success reach only this callback, with the
                        // code mapped by getLoginCallbackCode; the global login listener is not
                        // told.
                        LoginManager.getInstance().loginByToken(token, callback, extra, true);
                        return;
                    }

                    String info = result.getInfo() == null ? "绑定失败" : result.getInfo();
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_bind_type", channelType)
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", info)
                                    .append("sdk_error_code", String.valueOf(result.getCode())));
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_bind_type", channelType)
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", info)
                                    .append("sdk_error_code", String.valueOf(1)));
                    if(callback != null) {
                        callback.callback(1, info);
                    }
                }
            });
        } else {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", channelType)
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_error_msg", "参数传入不全")
                            .append("sdk_error_code", String.valueOf(1))
                            .append("sdk_event_type", "abnormal"));
            if(callback != null) {
                callback.callback(1, "参数传入不全");
            }
        }
    }

    /**
     * Logs in with a phone and SMS code. It differs from bindByVerifyCode in registering callback
     * as a login listener first and in running the token login with onlySdkExtrasCb false, so
     * success goes through SDKCallBacks' login listener. extra must not be null. Empty input fails
     * with 1 and no request.
     */
    public void loginByVerifyCode(final String account, final String vcode, final SDKCallBack.Login callback, final Activity activity, final HashMap<String, String> extra) {
        String trackId = extra.get("sdk_login_track_id");
        String interfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);
        ViewEventData.LoginClick loginClick = new ViewEventData.LoginClick();
        loginClick.account = account;
        loginClick.smsCode = vcode;
        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(vcode)) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", "phone_sms_code")
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal")
            );
            LoginNetMsgCenter.getInstance().checkSmsVerifyCode(activity, loginClick).subscribe(new Subscriber<JSONObject>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_sms_code")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.getMessage()));
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_sms_code")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.toString())
                                    .append("sdk_error_code", String.valueOf(1)));
                    SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                    if(callback != null) {
                        callback.callback(1, e.getMessage());
                    }
                }

                @Override
                public void onNext(JSONObject jsonResult) {
                    SDKLog.d("JSON====>" + jsonResult.toString());
                    TokenResult result = new TokenResult().parse(jsonResult.toString());
                    if (result.getCode() == 0 && !TextUtils.isEmpty(result.token)) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", "phone_sms_code")
                                        .append("sdk_interface_type", interfaceName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "normal"));
                        String token = result.token;
                        EventBus.publish("REGISTER_SUCCESS_DATA", jsonResult);
                        // onlySdkExtrasCb false: success is reported to the global listener, to
                        // which this callback was added above, rather than directly.
                        LoginManager.getInstance().loginByToken(token, callback, extra, false);
                        return;
                    }

                    String info = result.getInfo() == null ? "登陆失败" : result.getInfo();
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_sms_code")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_code", String.valueOf(result.getCode()))
                                    .append("sdk_error_msg", info));

                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_sms_code")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_error_code", String.valueOf(result.getCode()))
                                    .append("sdk_error_msg", info)
                                    .append("sdk_event_type", "abnormal"));
                    if(callback != null) {
                        callback.callback(1, info);
                    }
                }
            });
        } else {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", "phone_sms_code")
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_error_msg", "参数传入不全")
                            .append("sdk_error_code", "defualt_params")
                            .append("sdk_event_type", "abnormal"));
            if(callback != null) {
                // The callback text differs from the one recorded in the event above.
                callback.callback(1, "参数有误,请检查传入参数");
            }
        }
    }

    /**
     * Asks the server whether account uid has a phone bound. Success needs a "result" object with
     * code 0 and hands that object to the callback with 0; otherwise 1 and the server text, or the
     * fixed error text when "result" is missing.
     */
    public void checkUserIsBindMobile(final Activity activity, final String uid, final SDKCallBack<JSONObject> callBack) {
        LoginNetMsgCenter
                .getInstance()
                .checkUserIsBindMobile(activity, uid)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        SDKLog.e(e.getMessage());
                        if(callBack != null) {
                            callBack.call(1, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());

                        JSONObject result = jsonObject.optJSONObject("result");

                        int code = 1;
                        String info = "";
                        if(result != null) {
                            // A result with no "code" reads as -1, so it never counts as success.
                            code = result.optInt("code", -1);
                        }

                        if(result != null && code == 0) { // 成功
                            if(callBack != null) {
                                callBack.call(0, result, null);
                            }
                        } else {
                            info = result == null ? "错误" : result.optString("info");
                            if(callBack != null) {
                                callBack.call(1, null, info);
                            }
                        }
                    }
                });
    }

    /**
     * Sends the SMS code for binding phone to account ty_id, using the stored login password. The
     * current uid must be non-empty, not "0" and equal to ty_id; otherwise
     * requestBindVerifyCodeFail reports 1 and no request is made.
     */
    public void requestBindVerifyCode(final String phone, final String ty_id, final SDKCallBack<JSONObject> callBack, final Activity activity, final HashMap<String, String> extra) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        final String finalInterfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();

        String uid = SDKWrapper.getInstance().getUid();
        if(TextUtils.isEmpty(uid) || uid.equals("0")) {
            requestBindVerifyCodeFail(callBack, finalTrackId, finalInterfaceName, "绑定前要先登陆用户");
        } else {
            // TextUtils.equals returns false when ty_id is null and uid is not, so a missing ty_id
            // fails this check.
            if(!TextUtils.equals(uid, ty_id)) {
                requestBindVerifyCodeFail(callBack, finalTrackId, finalInterfaceName, "只能绑定当前登陆的用户");
            } else {
                // start send sms
                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                .append("sdk_interface_type", finalInterfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_type", "normal")
                );
                LoginNetMsgCenter
                        .getInstance()
                        .requestBindTyIDCode(activity, phone, ty_id, SDKWrapper.getInstance().getLoginInfo().userPwd)
                        .subscribe(new Subscriber<JSONObject>() {
                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                                .append("sdk_error_msg", e.getMessage())
                                                .append("sdk_interface_type", finalInterfaceName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                );

                                String info = "";
                                if(!SDKWrapper.getInstance().isNetAvailable()) {
                                    info = "网络异常，请稍后再试";
                                } else {
                                    info = "发送失败，请稍后再试";
                                }

                                GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                                .append("sdk_error_msg", info)
                                                .append("sdk_error_code", String.valueOf(1))
                                                .append("sdk_interface_type", finalInterfaceName)
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_type", "abnormal")
                                );

                                SDKLog.e(e.getLocalizedMessage(), e);
                                if(callBack != null) {
                                    callBack.call(1, null, e.getMessage());
                                }
                            }

                            @Override
                            public void onNext(JSONObject jsonObject) {
                                SDKLog.d("JSON====>" + jsonObject.toString());

                                // When both are present, "error" overrides "result": result code 0
                                // with an error code 5 gives 5 and a failure, and a missing field
                                // in "error" keeps the value from "result". With neither object
                                // the code stays 1 and the text "".
                                JSONObject result = jsonObject.optJSONObject("result");
                                JSONObject error = jsonObject.optJSONObject("error");

                                String info = "";
                                int code = 1;

                                if(result != null) { // 适用现在
                                    code = result.optInt("code", 1);
                                    info = result.optString("info", "");
                                }

                                if(error != null) { // 适用于以后
                                    code = error.optInt("code", code);
                                    info = error.optString("info", info);
                                }

                                if(code != 0) {
                                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                                    .append("sdk_error_msg", info)
                                                    .append("sdk_error_code", String.valueOf(1))
                                                    .append("sdk_channel_error_msg", info)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_type", "abnormal")
                                    );
                                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                                    .append("sdk_error_msg", info)
                                                    .append("sdk_error_code", String.valueOf(1))
                                                    .append("sdk_channel_error_msg", info)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_type", "abnormal")
                                    );
                                    SDKLog.e(info);
                                    if(callBack != null) {
                                        callBack.call(1, null, info);
                                    }
                                } else {
                                    ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                            .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("3"))
                                            .append("sdk_interface_type", finalInterfaceName)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "normal");
                                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ", builder);
                                    GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_succ", builder);
                                    if(callBack != null) {
                                        // The callback receives the "result" object, which is null
                                        // if the reply only had an "error" object with code 0.
                                        callBack.call(0, result, null);
                                    }
                                }
                            }
                        });
            }
        }
    }

    /**
     * Recorded as a bind failure of type "phone_sms_code" rather than an SMS send failure, since
     * no code was sent; the callback gets 1 and the reason text.
     */
    private void requestBindVerifyCodeFail(final SDKCallBack<JSONObject> callBack, final String trackId, final String interfaceName, final String info) {
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_bind_fail",
                SDKParamsBuilder.newInstance()
                        .append("sdk_bind_type", "phone_sms_code")
                        .append("sdk_interface_type", interfaceName)
                        .append("sdk_login_track_id", trackId)
                        .append("sdk_event_type", "abnormal")
                        .append("sdk_error_msg", info)
                        .append("sdk_error_code", String.valueOf(1)));
        if(callBack != null) {
            callBack.call(1, null, info);
        }
    }

    /**
     * Sends a login SMS code to phone with the verification type "register" and purpose "2"; the
     * phone is sent without an emptiness check. The reply is read the same way as in
     * requestBindVerifyCode, with "error" taking precedence over "result".
     */
    public void requestLoginVerifyCode(final String phone, final SDKCallBack<JSONObject> callBack, final Activity activity, final HashMap<String, String> extra) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        final String finalInterfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();
        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_start",
                SDKParamsBuilder.newInstance()
                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("2"))
                        .append("sdk_interface_type", finalInterfaceName)
                        .append("sdk_login_track_id", finalTrackId)
                        .append("sdk_event_type", "normal")
        );
        ViewEventData.LoginClick loginClick = new ViewEventData.LoginClick();
        loginClick.account = phone;
        loginClick.typeVerifyCode = "register";
        LoginNetMsgCenter
                .getInstance()
                .requestVerifyCode(activity, loginClick, extra)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_by_sdkserver_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("2"))
                                        .append("sdk_error_msg", e.getMessage())
                                        .append("sdk_interface_type", finalInterfaceName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                        );

                        String info = "";
                        if(!SDKWrapper.getInstance().isNetAvailable()) {
                            info = "网络异常，请稍后再试";
                        } else {
                            info = "发送失败，请稍后再试";
                        }

                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_send_sms_code_fail",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("2"))
                                        .append("sdk_error_msg", info)
                                        .append("sdk_error_code", String.valueOf(1))
                                        .append("sdk_interface_type", finalInterfaceName)
                                        .append("sdk_login_track_id", finalTrackId)
                                        .append("sdk_event_type", "abnormal")
                        );

                        SDKLog.e(e.getLocalizedMessage(), e);
                        if(callBack != null) {
                            callBack.call(1, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());

                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONObject error = jsonObject.optJSONObject("error");

                        String info = "";
                        int code = 1;

                        if(result != null) { // 适用现在
                            code = result.optInt("code", 1);
                            info = result.optString("info", "");
                        }

                        if(error != null) { // 适用于以后
                            code = error.optInt("code", code);
                            info = error.optString("info", info);
                        }

                        if(code != 0) {
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("2"))
                                            .append("sdk_error_msg", info)
                                            .append("sdk_error_code", String.valueOf(1))
                                            .append("sdk_channel_error_msg", info)
                                            .append("sdk_channel_error_code", String.valueOf(code))
                                            .append("sdk_interface_type", finalInterfaceName)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                            );
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_fail",
                                    SDKParamsBuilder.newInstance()
                                            .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("2"))
                                            .append("sdk_error_msg", info)
                                            .append("sdk_error_code", String.valueOf(1))
                                            .append("sdk_channel_error_msg", info)
                                            .append("sdk_channel_error_code", String.valueOf(code))
                                            .append("sdk_interface_type", finalInterfaceName)
                                            .append("sdk_login_track_id", finalTrackId)
                                            .append("sdk_event_type", "abnormal")
                            );
                            SDKLog.e(info);
                            if(callBack != null) {
                                callBack.call(1, null, info);
                            }
                        } else {
                            ParamsBuilder builder = SDKParamsBuilder.newInstance()
                                    .append("sdk_send_sms_code_purpose", ThirdSDKManager.getIns().getSMSCodeType("2"))
                                    .append("sdk_interface_type", finalInterfaceName)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "normal");
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_by_sdkserver_succ", builder);
                            GASDKMnanger.getGASDK().track("sdk_c_send_sms_code_succ", builder);
                            if(callBack != null) {
                                callBack.call(0, result, null);
                            }
                        }
                    }
                });
    }

    /**
     * Logs in with account and password. extra must not be null, and callback is added as a login
     * listener first. Empty input fails with 1 and no request; a token reply with code 0 and a
     * token starts a token login with onlySdkExtrasCb false, and other replies fail with 1 and the
     * server text.
     */
    public void loginByPwd(String account, String pwd,final SDKCallBack.Login callback,
                           Activity activity,final HashMap<String,String> extra) {
        String trackId = extra.get("sdk_login_track_id");
        String interfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);

        if(!TextUtils.isEmpty(account) && !TextUtils.isEmpty(pwd)) {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_start",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", "phone_password")
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_event_type", "normal")
            );
            ViewEventData.LoginClick loginClick = new ViewEventData.LoginClick();
            // The account goes into the id of a new LocalLoginDataWrapper, where loginNormal reads
            // it.
            loginClick.localLoginData = new LocalLoginDataWrapper();
            loginClick.localLoginData.setId(account);
            loginClick.password = pwd;
            LoginNetMsgCenter.getInstance().loginNormal(activity, loginClick).subscribe(new Subscriber<TokenResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_password")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.getMessage()));
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_password")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_msg", e.toString())
                                    .append("sdk_error_code", String.valueOf(1)));
                    SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                    if(callback != null) {
                        callback.callback(1, e.getMessage());
                    }
                }

                @Override
                public void onNext(TokenResult tokenResult) {
                    if (tokenResult.getCode() == 0 && !TextUtils.isEmpty(tokenResult.token)) {
                        GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_succ",
                                SDKParamsBuilder.newInstance()
                                        .append("sdk_login_channel_type", "phone_password")
                                        .append("sdk_interface_type", interfaceName)
                                        .append("sdk_login_track_id", trackId)
                                        .append("sdk_event_type", "normal"));
                        String token = tokenResult.token;
                        LoginManager.getInstance().loginByToken(token, callback, extra, false);
                        return;
                    }

                    String info = tokenResult.getInfo() == null ? "登陆失败" : tokenResult.getInfo();
                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_by_sdkserver_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_password")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_error_code", String.valueOf(tokenResult.getCode()))
                                    .append("sdk_error_msg", info));

                    GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "phone_password")
                                    .append("sdk_interface_type", interfaceName)
                                    .append("sdk_login_track_id", trackId)
                                    .append("sdk_error_code", String.valueOf(tokenResult.getCode()))
                                    .append("sdk_error_msg", info)
                                    .append("sdk_event_type", "abnormal"));
                    if(callback != null) {
                        callback.callback(1, info);
                    }
                }
            });
        } else {
            GASDKMnanger.getGASDK().track(EventType.LOGIN, "sdk_c_login_fail",
                    SDKParamsBuilder.newInstance()
                            .append("sdk_login_channel_type", "phone_password")
                            .append("sdk_interface_type", interfaceName)
                            .append("sdk_login_track_id", trackId)
                            .append("sdk_error_msg", "参数传入不全")
                            .append("sdk_error_code", "defualt_params")
                            .append("sdk_event_type", "abnormal")
            );
            if(callback != null) {
                callback.callback(1, "参数传入不全");
            }
        }
    }

    /**
     * Sends an email verification code for login. Unlike the bind version, the interface name is
     * the fixed method name, not read from the stack. The start event is recorded before the email
     * is checked, so an empty email shows a start and then a fail with COMMON_FAIL_ILLEGAL_PARAM.
     */
    public void requestEmailVerifyCodeForLogin(final String email, final SDKCallBack<JSONObject> callBack, final Activity activity, final HashMap<String, String> extra) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        final String finalInterfaceName = "requestEmailVerifyCodeForLogin";
        final String finalPurposeType = ThirdSDKManager.getIns().getSMSCodeType("2");
        final String finalChannelType = "email.global.app";

        GASDKMnanger.getGASDK()
                .track(EventType.LOGIN, "sdk_c_send_ses_code_start",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", finalPurposeType)
                                .append("sdk_login_channel_type", finalChannelType)
                                .append("sdk_interface_type", finalInterfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_tips", email)
                                .append("sdk_event_type", "normal")
                );

        if(TextUtils.isEmpty(email)) {
            // end sdk server send ses, fail
            GASDKMnanger.getGASDK()
                    .track(EventType.LOGIN, "sdk_c_send_ses_code_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_send_sms_code_purpose", finalPurposeType)
                                    .append("sdk_error_msg", "email is Empty")
                                    .append("sdk_error_code", String.valueOf(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM))
                                    .append("sdk_login_channel_type", finalChannelType)
                                    .append("sdk_channel_error_msg", "email is Empty")
                                    .append("sdk_interface_type", finalInterfaceName)
                                    .append("sdk_channel_error_code", "defualt_params")
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_tips", email)
                                    .append("sdk_event_type", "abnormal")
                    );
            if(callBack != null) {
                callBack.call(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM, null, "email is Empty");
            }
            return ;
        }

        LoginNetMsgCenter
                .getInstance()
                .sendEmailVerifyCode(activity, email, extra)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        // Timeout exceptions give COMMON_FAIL_HTTP_TIMEOUT, other errors
                        // SDKWrapper counts as network errors give COMMON_FAIL_NETWORK_ERROR, and
                        // all else keeps COMMON_FAIL_HTTP_NOT_COMPLETE.
                        int errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_NOT_COMPLETE;
                        if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                            errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_TIMEOUT;
                        } else {
                            if(SDKWrapper.getInstance().isNetWorkError(e)) {
                                errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_NETWORK_ERROR;
                            }
                        }

                        GASDKMnanger.getGASDK()
                                .track(EventType.LOGIN, "sdk_c_send_ses_code_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose", finalPurposeType)
                                                .append("sdk_error_msg", e.getMessage())
                                                .append("sdk_error_code", String.valueOf(errorCode))
                                                .append("sdk_login_channel_type", finalChannelType)
                                                .append("sdk_channel_error_msg", e.getMessage())
                                                .append("sdk_interface_type", finalInterfaceName)
                                                .append("sdk_channel_error_code", "defualt_params")
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_tips", email)
                                                .append("sdk_event_type", "abnormal")
                                );

                        SDKLog.e(e.getMessage(), e);
                        if(callBack != null) {
                            // The text joins the exception message and its toString with a comma.
                            callBack.call(errorCode, null, e.getMessage() + "," + e);
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());

                        // "error" overrides "result" as in requestBindVerifyCode; any non-zero
                        // outcome reports plain 1, not one of the EmailCodeLogin codes.
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONObject error = jsonObject.optJSONObject("error");

                        String info = "";
                        int code = 1;

                        if(result != null) { // 适用现在
                            code = result.optInt("code", 1);
                            info = result.optString("info", "");
                        }

                        if(error != null) { // 适用于以后
                            code = error.optInt("code", code);
                            info = error.optString("info", info);
                        }

                        if(code != 0) { // 发送失败
                            // end sdk server send ses, fail
                            GASDKMnanger.getGASDK()
                                    .track("sdk_c_send_ses_code_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_send_sms_code_purpose", finalPurposeType)
                                                    .append("sdk_error_msg", info)
                                                    .append("sdk_error_code", String.valueOf(1))
                                                    .append("sdk_login_channel_type", finalChannelType)
                                                    .append("sdk_channel_error_msg", info)
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_tips", email)
                                                    .append("sdk_event_type", "abnormal")
                                    );
                            SDKLog.e(info);
                            if(callBack != null) {
                                callBack.call(1, null, info);
                            }
                        } else {
                            // end sdk server send ses, success
                            GASDKMnanger.getGASDK()
                                    .track("sdk_c_send_ses_code_succ",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_send_sms_code_purpose", finalPurposeType)
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_login_channel_type", finalChannelType)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_tips", email)
                                                    .append("sdk_event_type", "normal")
                                    );
                            if(callBack != null) {
                                callBack.call(0, result, null);
                            }
                        }
                    }
                });
    }

    /**
     * Sends an email verification code for binding, with purpose "3" and the caller's name from
     * the stack. Empty email and request errors are classified as in
     * requestEmailVerifyCodeForLogin; the request error text here is the exception message alone.
     */
    public void requestEmailVerifyCodeForBind(final String email, final SDKCallBack<JSONObject> callBack, final Activity activity, final HashMap<String, String> extra) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        final String finalInterfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();
        final String finalPurposeType = ThirdSDKManager.getIns().getSMSCodeType("3");
        final String finalChannelType = "email.global.app";

        GASDKMnanger.getGASDK()
                .track(EventType.LOGIN, "sdk_c_send_ses_code_start",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_send_sms_code_purpose", finalPurposeType)
                                .append("sdk_login_channel_type", finalChannelType)
                                .append("sdk_interface_type", finalInterfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_tips", email)
                                .append("sdk_event_type", "normal")
                );

        if(TextUtils.isEmpty(email)) {
            // end sdk server send ses, fail
            GASDKMnanger.getGASDK()
                    .track(EventType.LOGIN, "sdk_c_send_ses_code_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_send_sms_code_purpose", finalPurposeType)
                                    .append("sdk_error_msg", "email is Empty")
                                    .append("sdk_error_code", String.valueOf(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM))
                                    .append("sdk_login_channel_type", finalChannelType)
                                    .append("sdk_channel_error_msg", "email is Empty")
                                    .append("sdk_interface_type", finalInterfaceName)
                                    .append("sdk_channel_error_code", "defualt_params")
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_tips", email)
                                    .append("sdk_event_type", "abnormal")
                    );
            if(callBack != null) {
                callBack.call(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM, null, "email is Empty");
            }
            return ;
        }

        LoginNetMsgCenter
                .getInstance()
                .sendEmailVerifyCodeForBind(activity, email, extra)
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                        int errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_NOT_COMPLETE;
                        if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                            errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_TIMEOUT;
                        } else {
                            if(SDKWrapper.getInstance().isNetWorkError(e)) {
                                errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_NETWORK_ERROR;
                            }
                        }

                        GASDKMnanger.getGASDK()
                                .track(EventType.LOGIN, "sdk_c_send_ses_code_fail",
                                        SDKParamsBuilder.newInstance()
                                                .append("sdk_send_sms_code_purpose", finalPurposeType)
                                                .append("sdk_error_msg", e.getMessage())
                                                .append("sdk_error_code", String.valueOf(errorCode))
                                                .append("sdk_login_channel_type", finalChannelType)
                                                .append("sdk_channel_error_msg", e.getMessage())
                                                .append("sdk_interface_type", finalInterfaceName)
                                                .append("sdk_channel_error_code", "defualt_params")
                                                .append("sdk_login_track_id", finalTrackId)
                                                .append("sdk_event_tips", email)
                                                .append("sdk_event_type", "abnormal")
                                );

                        SDKLog.e(e.getLocalizedMessage(), e);
                        if(callBack != null) {
                            callBack.call(1, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d("JSON====>" + jsonObject.toString());

                        // "error" overrides "result" when both exist; a non-zero outcome reports 1
                        // with the server text.
                        JSONObject result = jsonObject.optJSONObject("result");
                        JSONObject error = jsonObject.optJSONObject("error");

                        String info = "";
                        int code = 1;

                        if(result != null) { // 适用现在
                            code = result.optInt("code", 1);
                            info = result.optString("info", "");
                        }

                        if(error != null) { // 适用于以后
                            code = error.optInt("code", code);
                            info = error.optString("info", info);
                        }

                        if(code != 0) { // 发送失败
                            // end sdk server send ses, fail
                            GASDKMnanger.getGASDK()
                                    .track("sdk_c_send_ses_code_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_send_sms_code_purpose", finalPurposeType)
                                                    .append("sdk_error_msg", info)
                                                    .append("sdk_error_code", String.valueOf(1))
                                                    .append("sdk_login_channel_type", finalChannelType)
                                                    .append("sdk_channel_error_msg", info)
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_channel_error_code", String.valueOf(code))
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_tips", email)
                                                    .append("sdk_event_type", "abnormal")
                                    );
                            SDKLog.e(info);
                            if(callBack != null) {
                                callBack.call(1, null, info);
                            }
                        } else {
                            // end sdk server send ses, success
                            GASDKMnanger.getGASDK()
                                    .track("sdk_c_send_ses_code_succ",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_send_sms_code_purpose", finalPurposeType)
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_login_channel_type", finalChannelType)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_tips", email)
                                                    .append("sdk_event_type", "normal")
                                    );
                            if(callBack != null) {
                                callBack.call(0, result, null);
                            }
                        }
                    }
                });
    }

    /**
     * Logs in with an email and its code. callback is added as a login listener, and a reply with
     * code 0 is handed to parseLoginResultBySnsInfo with onlySdkExtrasCb false, so success reaches
     * the global listener. Empty input fails with COMMON_FAIL_ILLEGAL_PARAM and no request;
     * request errors get the EmailCodeLogin codes.
     */
    public void loginByEmailVerifyCode(final String email, final String smsCode, final SDKCallBack.Login callback,
                                       final Activity activity, final HashMap<String, String> extra) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        final String finalInterfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();

        if(extra != null) { // 用于后端log_msg
            // Written into the caller's map before the request, so the server receives the channel
            // and parseLoginResultBySnsInfo later records a general login success rather than a
            // token success.
            extra.put("sdk_login_channel_type","email.global.app");  // 用于后端log_msg
        }

        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(callback);

        // start login by email verification
        GASDKMnanger.getGASDK()
                .track(EventType.LOGIN, "sdk_c_login_start",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_login_channel_type", "email.global.app")
                                .append("sdk_interface_type", finalInterfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_tips", email)
                                .append("sdk_event_type", "normal")
                );

        if(!TextUtils.isEmpty(email) && !TextUtils.isEmpty(smsCode)) {
            LoginNetMsgCenter
                    .getInstance()
                    .loginByEmailCode(activity, email, smsCode, extra)
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            int errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_NOT_COMPLETE;
                            if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                                errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_TIMEOUT;
                            } else {
                                if(SDKWrapper.getInstance().isNetWorkError(e)) {
                                    errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_NETWORK_ERROR;
                                }
                            }

                            GASDKMnanger.getGASDK()
                                    .track(EventType.LOGIN, "sdk_c_login_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_login_channel_type", "email.global.app")
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_type", "abnormal")
                                                    .append("sdk_event_tips", email)
                                                    .append("sdk_channel_error_code", "defualt_params")
                                                    .append("sdk_channel_error_msg", e.getMessage())
                                                    .append("sdk_error_msg", e.toString())
                                                    .append("sdk_error_code", String.valueOf(errorCode))
                                    );
                            SDKLog.e("error:" + e + ", msg:" + e.getMessage());
                            if(callback != null) {
                                callback.callback(errorCode, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonResult) {
                            SDKLog.d("JSON====>" + jsonResult.toString());
                            TokenResult result = new TokenResult().parse(jsonResult.toString());
                            int resultCode = result.getCode();
                            if (resultCode == 0) { // 登陆成功
                                EventBus.publish("REGISTER_SUCCESS_DATA", jsonResult);

                                // login by email
                                parseLoginResultBySnsInfo(jsonResult.toString(), callback, extra, false);
                            } else {
                                int errorCode = 1;
                                // Failure code is 1 unless "result" holds an "err_code" whose text
                                // is "11880" or "11882", which give LOGIN_FAIL_CODE_INVALID.
                                JSONObject sdkserverError = jsonResult.optJSONObject("result");
                                if(sdkserverError != null) {
                                    if(sdkserverError.has("err_code")) {
                                        String serverErrorCode = sdkserverError.optString("err_code");
                                        if(serverErrorCode.equalsIgnoreCase("11880") || serverErrorCode.equalsIgnoreCase("11882")) {
                                            errorCode = SDKCallBack.EmailCodeLogin.LOGIN_FAIL_CODE_INVALID;
                                        }
                                    }
                                }
                                String info = result.getInfo();
                                if(result.getInfo() == null) {
                                    info = "empty info";
                                }

                                // login by email code fail
                                GASDKMnanger.getGASDK()
                                        .track(EventType.LOGIN, "sdk_c_login_fail",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_login_channel_type", "email.global.app")
                                                        .append("sdk_interface_type", finalInterfaceName)
                                                        .append("sdk_login_track_id", finalTrackId)
                                                        .append("sdk_event_type", "abnormal")
                                                        .append("sdk_event_tips", email)
                                                        .append("sdk_channel_error_code", String.valueOf(result.getCode()))
                                                        .append("sdk_channel_error_msg", info)
                                                        .append("sdk_error_code", String.valueOf(errorCode))
                                                        .append("sdk_error_msg", info)
                                        );
                                if(callback != null) {
                                    callback.callback(errorCode, info);
                                }
                            }
                        }
                    });
        } else {
            // login by email code fail
            GASDKMnanger.getGASDK()
                    .track(EventType.LOGIN, "sdk_c_login_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_login_channel_type", "email.global.app")
                                    .append("sdk_interface_type", finalInterfaceName)
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_type", "abnormal")
                                    .append("sdk_event_tips", email)
                                    .append("sdk_channel_error_code", "defualt_params")
                                    .append("sdk_channel_error_msg", "please check input param")
                                    .append("sdk_error_msg", "please check input param")
                                    .append("sdk_error_code", String.valueOf(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM))
                    );
            if(callback != null) {
                callback.callback(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM, "please check input param");
            }
        }
    }

    /**
     * Binds email to account uid using userToken. All four of email, smsCode, uid and userToken
     * must be non-empty or it fails with COMMON_FAIL_ILLEGAL_PARAM and no request. Request errors
     * get the EmailCodeLogin codes; a reply is read with "error" overriding "result".
     */
    public void bindByEmailVerifyCode(final String uid, final String userToken, final String email, final String smsCode,
                                      final SDKCallBack<JSONObject> callBack, final Activity activity, final HashMap<String, String> extra) {
        String trackId = "";
        if(extra != null && extra.containsKey("sdk_login_track_id") && extra.get("sdk_login_track_id") != null) {
            trackId = extra.get("sdk_login_track_id");
        }

        final String finalTrackId = trackId;
        final String finalInterfaceName = Thread.currentThread().getStackTrace()[2].getMethodName();

        GASDKMnanger.getGASDK()
                .track(EventType.LOGIN, "sdk_c_bind_start",
                        SDKParamsBuilder.newInstance()
                                .append("sdk_bind_type", "email.global.app")
                                .append("sdk_interface_type", finalInterfaceName)
                                .append("sdk_login_track_id", finalTrackId)
                                .append("sdk_event_tips", email)
                                .append("sdk_user_id_path", uid)
                                .append("sdk_event_type", "normal")
                );

        if(!TextUtils.isEmpty(email)
                && !TextUtils.isEmpty(smsCode)
                && !TextUtils.isEmpty(uid)
                && !TextUtils.isEmpty(userToken)) {
            LoginNetMsgCenter.getInstance().bindByEmailCode(activity, uid, userToken, email, smsCode, extra)
                    .subscribe(new Subscriber<JSONObject>() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            int errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_NOT_COMPLETE;
                            if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                                errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_TIMEOUT;
                            } else {
                                if(SDKWrapper.getInstance().isNetWorkError(e)) {
                                    errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_NETWORK_ERROR;
                                }
                            }

                            GASDKMnanger.getGASDK()
                                    .track(EventType.LOGIN, "sdk_c_bind_fail",
                                            SDKParamsBuilder.newInstance()
                                                    .append("sdk_error_msg", e.getMessage())
                                                    .append("sdk_error_code", String.valueOf(1))
                                                    .append("sdk_error_code", String.valueOf(errorCode))
                                                    .append("sdk_channel_error_msg", e.getMessage())
                                                    .append("sdk_interface_type", finalInterfaceName)
                                                    .append("sdk_bind_type", "email.global.app")
                                                    .append("sdk_login_track_id", finalTrackId)
                                                    .append("sdk_event_tips", email)
                                                    .append("sdk_user_id_path", uid)
                                                    .append("sdk_event_type", "abnormal")
                                    );

                            SDKLog.e(e.getLocalizedMessage(), e);
                            if(callBack != null) {
                                callBack.call(errorCode, null, e.getMessage());
                            }
                        }

                        @Override
                        public void onNext(JSONObject jsonObject) {
                            SDKLog.d("JSON====>" + jsonObject.toString());

                            JSONObject result = jsonObject.optJSONObject("result");
                            JSONObject error = jsonObject.optJSONObject("error");

                            String info = "";
                            int code = 1;

                            if(result != null) { // 适用现在
                                code = result.optInt("code", 1);
                                info = result.optString("info", "");
                            }

                            if(error != null) { // 适用于以后
                                code = error.optInt("code", code);
                                info = error.optString("info", info);
                            }

                            if(code != 0) {
                                GASDKMnanger.getGASDK()
                                        .track("sdk_c_bind_fail",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_error_msg", info)
                                                        .append("sdk_error_code", String.valueOf(1))
                                                        .append("sdk_channel_error_msg", info)
                                                        .append("sdk_channel_error_code", String.valueOf(code))
                                                        .append("sdk_bind_type", "email.global.app")
                                                        .append("sdk_interface_type", finalInterfaceName)
                                                        .append("sdk_login_track_id", finalTrackId)
                                                        .append("sdk_event_tips", email)
                                                        .append("sdk_user_id_path", uid)
                                                        .append("sdk_event_type", "abnormal")
                                        );
                                SDKLog.e(info);
                                if(callBack != null) {
                                    // Server code 11876 gives BIND_FAIL_EMAIL_BEEN_BOUND, the two
                                    // codes on the next test give BIND_FAIL_CODE_INVALID, and any
                                    // other non-zero code gives 1.
                                    if(code == 11876) {
                                        callBack.call(SDKCallBack.EmailCodeLogin.BIND_FAIL_EMAIL_BEEN_BOUND, null, info);
                                    } else if(code == 11878 || code == 118772) {
                                        callBack.call(SDKCallBack.EmailCodeLogin.BIND_FAIL_CODE_INVALID, null, info);
                                    } else {
                                        callBack.call(1, null, info);
                                    }
                                }
                            } else {
                                GASDKMnanger.getGASDK()
                                        .track("sdk_c_bind_succ",
                                                SDKParamsBuilder.newInstance()
                                                        .append("sdk_interface_type", finalInterfaceName)
                                                        .append("sdk_bind_type", "email.global.app")
                                                        .append("sdk_login_track_id", finalTrackId)
                                                        .append("sdk_event_tips", email)
                                                        .append("sdk_user_id_path", uid)
                                                        .append("sdk_event_type", "normal")
                                        );
                                if(callBack != null) {
                                    callBack.call(0, result, null);
                                }
                            }
                        }
                    });
        } else {
            GASDKMnanger.getGASDK()
                    .track(EventType.LOGIN, "sdk_c_bind_fail",
                            SDKParamsBuilder.newInstance()
                                    .append("sdk_error_msg", "please check input param")
                                    .append("sdk_error_code", String.valueOf(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM))
                                    .append("sdk_channel_error_code", "defualt_params")
                                    .append("sdk_channel_error_msg", "please check input param")
                                    .append("sdk_interface_type", finalInterfaceName)
                                    .append("sdk_bind_type", "email.global.app")
                                    .append("sdk_login_track_id", finalTrackId)
                                    .append("sdk_event_tips", email)
                                    .append("sdk_user_id_path", uid)
                                    .append("sdk_event_type", "abnormal")
                    );
            if(callBack != null) {
                callBack.call(SDKCallBack.EmailCodeLogin.COMMON_FAIL_ILLEGAL_PARAM, null, "please check input param");
            }
        }
    }

    /**
     * Asks the server whether account uid has an email bound, with an empty extras map. Request
     * errors get the EmailCodeLogin codes; a reply succeeds only with a "result" object holding
     * code 0, and otherwise reports 1 with the server text or "error".
     */
    public void checkUserIsBindEmail(final Activity activity, final String uid, final String userToken, final SDKCallBack<JSONObject> callBack) {
        LoginNetMsgCenter
                .getInstance()
                .checkUserIsBindEmail(activity, uid, userToken, new HashMap<String, String>())
                .subscribe(new Subscriber<JSONObject>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        int errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_NOT_COMPLETE;
                        if(e instanceof SocketTimeoutException || e instanceof ConnectTimeoutException) {
                            errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_HTTP_TIMEOUT;
                        } else {
                            if(SDKWrapper.getInstance().isNetWorkError(e)) {
                                errorCode = SDKCallBack.EmailCodeLogin.COMMON_FAIL_NETWORK_ERROR;
                            }
                        }
                        SDKLog.e(e.getMessage());

                        if(callBack != null) {
                            callBack.call(errorCode, null, e.getMessage());
                        }
                    }

                    @Override
                    public void onNext(JSONObject jsonObject) {
                        SDKLog.d(jsonObject.toString());

                        JSONObject result = jsonObject.optJSONObject("result");

                        int code = -1;
                        String info = "";
                        if(result != null) {
                            code = result.optInt("code", -1);
                        }

                        if(result != null && code == 0) { // 成功
                            if(callBack != null) {
                                callBack.call(0, result, null);
                            }
                        } else {
                            info = result == null ? "error" : result.optString("info");
                            if(callBack != null) {
                                callBack.call(1, null, info);
                            }
                        }
                    }
                });
    }

    /**
     * Maps the internal codes 1 to 7 to the SDKCallBack.Login constants for callers using
     * onlySdkExtrasCb; any other value, such as 10002 or 30005, is returned unchanged.
     */
    public int getLoginCallbackCode(int code) {
        int callbackCode = code;
        switch (code) {
            case 1:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_SUCCESS;
                break;
            case 2:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_FAILED;
                break;
            case 3:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_SINGLE;
                break;
            case 4:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_LOGOUT;
                break;
            case 5:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_CANCEL;
                break;
            case 6:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_CONNECT_FAILED;
                break;
            case 7:
                callbackCode = SDKCallBack.Login.LOGIN_CODE_LOGOUT_FAILED;
                break;
            default:
                break;
        }
        return callbackCode;
    }
}
