/*
 * Feeds the SDK's register, login and pay events into the bytedance AppLog and GameReportHelper
 * reports. onActivityCreate initialises AppLog with settings from getInitConfig, then subscribes a
 * REGISTER_SUCCESS_DATA handler, a login listener and a CLIENT_PAY_SUCC handler. The register
 * handler and the login listener share mBIsCreate, which marks a new user until a register report
 * is sent and clears it. command forwards one kind of passed-through event, and the report methods
 * turn the parsed data into library calls.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.EventBus;
import com.alritra.gamesdk.event.EventHandler;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.util.SDKLog;

import java.math.BigDecimal;

import org.json.JSONObject;

public class AppLog {
    public static final String TAG = "AppLog";

    private Application mApp;
    /**
     * Set by the register handler when the response marks a new user. If no login type was found
     * there, it stays true, and the next successful login reports the register and clears it.
     */
    private boolean mBIsCreate = false;

    public void onApplicationCreate(final Application app) {
        mApp = app;
    }

    /**
     * AppLog is initialised with the Application saved by onApplicationCreate, so that method must
     * run first; each call also subscribes all three listeners again.
     */
    public void onActivityCreate(Activity activity) {
        InitConfig initConfig = getInitConfig();

        com.bytedance.applog.AppLog.setEncryptAndCompress(true);

        com.bytedance.applog.AppLog.init(mApp, initConfig, activity);

        EventBus.subscribe("REGISTER_SUCCESS_DATA", new EventHandler() {
            @Override
            public void call(Object o) {
                // Cleared first so that a true left by an earlier event cannot carry over; it is
                // then set when createUser is "true" or isCreate is "1".
                mBIsCreate = false;
                if (o instanceof JSONObject) {
                    SDKLog.d(TAG, "REGISTER_SUCCESS_DATA:" + o);
                    try {
                        JSONObject resultJsonObject = ((JSONObject) o).optJSONObject("result");
                        if (resultJsonObject == null) {
                            return;
                        }
                        String loginType = parseLoginType(resultJsonObject);
                        if ("true".equals(resultJsonObject.optString("createUser"))) {
                            mBIsCreate = true;
                        }
                        if ("1".equals(resultJsonObject.optString("isCreate"))) {
                            mBIsCreate = true;
                        }
                        SDKLog.d(TAG, "loginType:" + loginType + ",mBIsCreate:" + mBIsCreate);
                        // Example: snsId wx:123 with isCreate 1 gives loginType wx, so the
                        // register report goes out here and the flag is cleared. With an empty
                        // login type, the flag stays true for the login listener.
                        if (!TextUtils.isEmpty(loginType) && mBIsCreate) {
                            //此处进行的是 AppLog 的注册数上报。
                            reportRegister(loginType);
                            mBIsCreate = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //添加登录监听，进行游戏内上报
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int code, String msg) {
                SDKLog.d(TAG, "addLoginListener: msg" + msg);
                // Only code 0 is handled. msg must be JSON text with a result object; otherwise
                // the parse error is printed and nothing is reported.
                if (code == 0) {
                    try {
                        JSONObject json = new JSONObject(msg);
                        JSONObject resultJsonObject = json.optJSONObject("result");
                        if (resultJsonObject == null) {
                            return;
                        }

                        String userId = resultJsonObject.optString("userId");
                        String createUser = resultJsonObject.optString("isCreate");
                        String loginType = parseLoginType(resultJsonObject);
                        SDKLog.d(TAG, "addLoginListener: userId" + userId + ", isCreate:" + createUser + ",loginType:" + loginType);
                        reportUid(userId);
                        // isCreate "1", or a flag left by the register handler, sends the register
                        // report before the login report. optString gives an empty string for a
                        // missing key, so equals never meets null.
                        if (createUser.equals("1") || mBIsCreate) {
                            reportRegister(loginType);
                            mBIsCreate = false;
                        }
                        // The login report goes out on every successful login, whether or not the
                        // user is new.
                        reportLogin(loginType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //支付
        EventBus.subscribe("CLIENT_PAY_SUCC", new EventHandler() {
            @Override
            public void call(Object o) {
                SDKLog.d(TAG, "client_pay_succ, o:" + o);
                if (o instanceof PayEventData.PayData) {
                    reportPurchase((PayEventData.PayData) o);
                }
            }
        });
    }

    /**
     * 一些透传类型的消息
     *
     * @param loginData
     */
    public void command(LoginEventData.Login loginData) {
        // Only an onEvent action named game_addiction, with a param object holding a non-empty
        // origin_event, is forwarded to onEventV3. Anything else, invalid JSON included, does
        // nothing.
        if (loginData == null || loginData.thirdExtendInfo == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(loginData.thirdExtendInfo);
            //游戏未成年人防沉迷弹窗埋点
            if ("onEvent".equals(jsonObject.optString("action"))) {
                JSONObject eventJson = jsonObject.optJSONObject("param");
                String name = jsonObject.optString("name");
                if ("game_addiction".equals(name)) {
                    if (eventJson != null && !TextUtils.isEmpty(eventJson.optString("origin_event"))) {
                        SDKLog.d(TAG, "onEventV3, name:" + name + ",param:" + eventJson);
                        com.bytedance.applog.AppLog.onEventV3(name, eventJson);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportPurchase(PayEventData.PayData data) {
        if (data.orderInfo == null) {
            SDKLog.d(TAG, "reportPurchase, orderInfo == null, over");
            return;
        }
        // 当属性 attr_is_report 等于 false 时不进行上报
        if (data.orderInfo.attr_is_report != null && !data.orderInfo.attr_is_report) {
            SDKLog.d(TAG, "reportPurchase, attr_is_report == false");
            return;
        }

        // 属性 attr_is_report 为空时使用 chargeTotal 上报
        String price = data.orderInfo.attr_is_report != null ? data.orderInfo.attr_report_price : data.orderInfo.chargeTotal;
        // price is attr_report_price when attr_is_report is true, the only non-null value that
        // reaches here; otherwise it is chargeTotal.
        try {
            // Rounds half up through a float: 6.5 gives 7 and 6.49 gives 6. A null or non-numeric
            // price throws here, and the catch skips the report.
            int p = (int) (new BigDecimal(price).floatValue() + 0.5);

            String prodName = "";
            String prodId = "";
            int count = 1;
            String currencyType = "¥";
            String payType = "default";

            // Start is tracked before the purchase report and succ after it, so a start event with
            // no succ means onEventPurchase threw.
            GASDKMnanger.getGASDK().track("sdk_c_ad_channel_report_start", SDKParamsBuilder.newInstance()
                    .append("sdk_pay_price", String.valueOf(p))
            );

            // Sends an empty product name and id, count 1, pay type default, currency ¥ and the
            // rounded price.
            GameReportHelper.onEventPurchase("default", prodName, prodId, count, payType, currencyType, true, p);

            GASDKMnanger.getGASDK().track("sdk_c_ad_channel_report_succ", SDKParamsBuilder.newInstance()
                    .append("sdk_pay_price", String.valueOf(p))
            );
            SDKLog.d(TAG, "reportPurchase, name:" + prodName + "," + "prodId:" + prodId + "," + "count:" + count + "," + "payType:" + payType + "," + "p:" + p);

        } catch (Exception e) {
            SDKLog.d(TAG, "reportPurchase, error, e:" + e.getMessage());
        }
    }

    /**
     * 上报 UidOrRoleid 到各个平台
     *
     * @param userId
     */

    private void reportUid(String userId) {
        SDKLog.d(TAG, "reportUid, userId:" + userId);
        // Empty and "0" user IDs are treated as no user and are not sent.
        if (!TextUtils.isEmpty(userId) && !"0".equals(userId)) {
            com.bytedance.applog.AppLog.setUserUniqueID(userId);
        }
    }

    /**
     * 此处进行的是AppLog的注册数上报，登录方式固定上报为 default。
     *
     * @param loginType 登陆渠道（未使用）
     */
    private void reportRegister(String loginType) {
        SDKLog.d(TAG, "reportRegister, loginType:" + "default");
        GameReportHelper.onEventRegister("default", true);
    }

    /**
     * 此处进行游戏内登录上报
     *
     * @param loginType
     */

    private void reportLogin(String loginType) {
        SDKLog.d(TAG, "reportLogin, loginType:" + "default");
        // An empty string is sent as the login method; loginType is not used.
        GameReportHelper.onEventLogin("", true);
    }

    /**
     * 返回用户的登陆方式，只用于上报和后续的数据分析筛选。
     * 若 snsId 非空，取其中第一个冒号之前的部分作为登陆方式，否则使用 role_user_type；
     * 若结果为 channel，则在 userType 非空时改用 userType。
     *
     * @param resultJsonObject
     * @return 返回值是该游戏对应的用户登陆渠道
     */
    private String parseLoginType(JSONObject resultJsonObject) {
        String loginType = "";
        String snsId = resultJsonObject.optString("snsId");
        String role_user_type = resultJsonObject.optString("role_user_type");
        if (!TextUtils.isEmpty(snsId)) {
            // Example: snsId qq:abc:1 gives qq. A snsId made only of colons splits to an empty
            // array, which the length check guards; role_user_type is then kept.
            String[] args = snsId.split(":");
            if (args != null && args.length > 0) {
                loginType = args[0];
            }
        }
        if (!TextUtils.isEmpty(loginType)) {
            role_user_type = loginType;
        }
        // Example: with no snsId, role_user_type channel and userType guest returns guest; with an
        // empty userType it returns channel.
        if ("channel".equals(role_user_type)) {
            String userType = resultJsonObject.optString("userType");
            if (!TextUtils.isEmpty(userType)) {
                role_user_type = userType;
            }
        }
        return role_user_type;
    }

    /**
     * Each collection switch below reads a ThirdSDKManager string, trims it and compares it with
     * its word ignoring case, so " TRUE " and "true" act alike.
     */
    private static InitConfig getInitConfig() {

        //一定要对应上平台，务必要与合作方提前核对，否则数据无法正常解析。
        String appId = ThirdSDKManager.getString("applog_appId");
        String channel = ThirdSDKManager.getString("applog_channel");
        SDKLog.d(TAG, "onActivityCreate, appId:" + appId + ",channel:" + channel);
        InitConfig config = new InitConfig(appId, channel);

        config.setUriConfig(0);

        // 全埋点开关，进行全埋点时设置为 true, 仅上报手动埋点事件时设置为 false (false 默认)
        config.setAutoTrackEnabled(false);
        // 日志开关，上架时一定设置为false。
        config.setLogEnable(false);

        config.setEnablePlay(true);

        // IMEI采集开关
        {
            String str_imeiEnable = ThirdSDKManager.getString("applog_imeiEnable");
            str_imeiEnable = str_imeiEnable.trim();
            config.setImeiEnable(str_imeiEnable.equalsIgnoreCase("true"));
        }

        // MAC地址采集开关
        {
            String str_macEnable = ThirdSDKManager.getString("applog_macEnable");
            str_macEnable = str_macEnable.trim();
            config.setMacEnable(str_macEnable.equalsIgnoreCase("true"));
        }

        // Android ID采集开关（配置为 false 时开启）
        {
            String str_androidIdEnable = ThirdSDKManager.getString("applog_androidIdEnable");
            str_androidIdEnable = str_androidIdEnable.trim();
            config.setAndroidIdEnabled(str_androidIdEnable.equalsIgnoreCase("false"));
        }

        // Serial Number 采集开关
        {
            String str_snEnable = ThirdSDKManager.getString("applog_snEnable");
            str_snEnable = str_snEnable.trim();
            config.setSerialNumberEnable(str_snEnable.equalsIgnoreCase("true"));
        }

        // GAID采集开关
        {
            String str_gaidEnable = ThirdSDKManager.getString("applog_gaidEnable");
            str_gaidEnable = str_gaidEnable.trim();
            config.setGaidEnabled(str_gaidEnable.equalsIgnoreCase("true"));
        }

        // Operator信息采集开关
        {
            String str_opEnable = ThirdSDKManager.getString("applog_opEnable");
            str_opEnable = str_opEnable.trim();
            config.setOperatorInfoEnabled(str_opEnable.equalsIgnoreCase("true"));
        }

        return config;
    }
}
