/*
 * Singleton that runs one-key phone login through the QuickLogin library and falls back to
 * phone-code verification through OtherLogin. onApplicationCreate reads the two channel IDs, and
 * onActivityCreate then initialises QuickLogin, registers a result listener, builds a 110 s
 * refresh timer and starts a prefetch. A prefetch obtains a token and marks one-key login as
 * available in YDRBStatus; login either uses that token right away or prefetches first, then
 * exchanges the token through SDKSnsLogin. Shared state is the YDRBStatus flags (one-key support,
 * prefetch tag, login tag, checkbox), ydtoken and login_fail_count. 5 s timers clear the two tags
 * if a callback never arrives.
 */
package com.alritra.gamecenter.android.third;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;

import com.netease.nis.quicklogin.QuickLogin;
import com.netease.nis.quicklogin.helper.UnifyUiConfig;
import com.netease.nis.quicklogin.listener.ActivityLifecycleCallbacks;
import com.netease.nis.quicklogin.listener.ClickEventListener;
import com.netease.nis.quicklogin.listener.QuickLoginPreMobileListener;
import com.netease.nis.quicklogin.listener.QuickLoginTokenListener;
import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;
import com.alritra.gamesdk.android.SDKSnsLogin;
import com.alritra.gamesdk.api.SDKCallBack;
import com.alritra.gamesdk.api.SDKCallBacks;
import com.alritra.gamesdk.event.data.LoginEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.ActivityTaskStackUtil;
import com.alritra.gamesdk.util.SDKLog;
import com.alritra.gamesdk.util.SDKToast;

import org.json.JSONObject;

public class YiDunLogin {

    private final String TAG = YiDunLogin.class.getSimpleName();
    /**
     * Sent as sdk_channel_error_code in the tracking events for prefetch failure and token
     * failure.
     */
    private final String default_error_code = "-1800";

    /**
     * Stays null until onActivityCreate, so prefetchMobile, login and checNetworkStatus must not
     * run before it.
     */
    private QuickLogin quickLogin;
    /**
     * Both IDs are read in onApplicationCreate; the business ID is passed to QuickLogin.init, and
     * both are put into the sns login Bundle.
     */
    private String yidun_secret_id;
    private String yidun_business_id;
    /**
     * Prefix of the account string handed to snsLogin, as yidun_client + ":" + token.
     */
    private static final String yidun_client = "yidunlogin.cn.app";

    /**
     * Set by onActivityCreate; login builds the dialog UI from this activity's resources, not from
     * the Context it is given.
     */
    private Activity activity;
    /**
     * Token from the latest successful prefetch; logout sets it to null, and onGetTokenSuccess
     * sends it in place of a differing token from onePass.
     */
    private String ydtoken;

    //登录失败次数
    private int login_fail_count;

    /**
     * Public and not final, so callers can change it. login proceeds while the count is below it
     * (0, 1 or 2 with the default 3) and redirects to phone-code verification at 3. The sns
     * failure callback redirects on its own only once the count is above it, i.e. 4.
     */
    public int LOGIN_FAIL_COUNT_MAX = 3;

    /**
     * timer refreshes the token every 110 s; loginTimer and prefetchTimer clear the login and
     * prefetch tags after tagTimeout.
     */
    private CountDownTimer timer, loginTimer, prefetchTimer;

    /**
     * Each lock serialises the body of one entry point, login or prefetchMobile(listener); the
     * repeat-call tag checks sit before the locks.
     */
    private final Object loginObject = new Object();
    private final Object prefetchObject = new Object();
    /**
     * Milliseconds, used as both the duration and the tick interval of the two tag timers, so they
     * do little besides finishing after 5 s.
     */
    private final long tagTimeout = 5000;
    /**
     * Holds a single waiting listener from a prefetch request made while another was in flight; a
     * second waiting request overwrites the first.
     */
    private PrefetchListener prefetchListener;

    /**
     * Holder idiom: the JVM initialises Holder, and so creates the single instance, on the first
     * getInstance call.
     */
    private static class Holder {
        private static final YiDunLogin ins = new YiDunLogin();
    }

    private YiDunLogin() {

    }

    public static YiDunLogin getInstance() {
        return Holder.ins;
    }

    public void onApplicationCreate(Application application) {
        yidun_secret_id = ThirdSDKManager.getString("yidun_secret_id");
        yidun_business_id = ThirdSDKManager.getString("yidun_business_id");
        ActivityTaskStackUtil.init(application);
        YiDunSDKLogParams.getInstance().addChannelParams(yidun_secret_id, yidun_business_id);
        // The failure count starts again from zero for each application start.
        login_fail_count = 0;
    }

    /**
     * The order matters: QuickLogin must be initialised before OtherLogin receives it. initTimer
     * must run before prefetchMobile, because a successful prefetch calls startTimer, which does
     * nothing while timer is null. Each call registers another login listener with SDKCallBacks.
     */
    public void onActivityCreate(Activity activity) {
        this.activity = activity;
        GASDKMnanger.getGASDK().track("sdk_c_channel_init_start", YiDunSDKLogParams.getInstance().newParamsBuilder());
        quickLogin = QuickLogin.getInstance();
        quickLogin.init(activity, yidun_business_id);
        OtherLogin.getInstance().setQuickLoginInstance(quickLogin);
        initLoginListener();
        initTimer();
        prefetchMobile();
        GASDKMnanger.getGASDK().track("sdk_c_channel_init_succ", YiDunSDKLogParams.getInstance().newParamsBuilder());
    }

    /**
     * Creates the timer only once; after destoryTimer sets it to null, only logout and
     * onActivityCreate create it again.
     */
    private void initTimer() {
        if (null == timer) {
            // 110000 ms total with a tick every 10000 ms, so it logs 11 ticks (110, 100 … 10 s
            // left) before onFinish triggers a new prefetch.
            timer = new CountDownTimer(110000, 10000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    SDKLog.i(TAG, "SDK Login YiDunLogin timer:" + millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    SDKLog.i(TAG, "SDK Login YiDunLogin timer onFinish:");
                    prefetchMobile();
                }
            };
        }
    }

    /**
     * cancel before start makes this restart the countdown from the full 110 s instead of leaving
     * an earlier countdown running.
     */
    private void startTimer() {
        SDKLog.i(TAG, "SDK Login YiDunLogin startTimer:" + timer);
        if (null != timer) {
            timer.cancel();
            timer.start();
        }
    }

    /**
     * Called after a successful login; from then on startTimer is a no-op until initTimer runs
     * again.
     */
    private void destoryTimer() {
        SDKLog.i(TAG, "SDK Login YiDunLogin destoryTimer:" + timer);
        if (null != timer) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Re-creates and restarts the refresh timer that a successful login destroyed, then forces a
     * fresh prefetch.
     */
    public void logout() {
        SDKLog.i(TAG, "SDK Login YiDunLogin logout:" + timer);
        initTimer();
        startTimer();
        // The old token is dropped before prefetching, so the prefetch below fetches a new one
        // instead of being skipped.
        ydtoken = null;
        // prefetchMobile skips its work while YDRBStatus reports one-key support, so this flag
        // must be cleared before the call below.
        YDRBStatus.getInstance().removeOneKey();
        prefetchMobile();
        // With this flag set, destroying the login dialog's activity later reports a cancel
        // through LoginManager.
        OtherLogin.getInstance().setReturnCancelCallback(true);
    }

    /**
     * Each result first clears the one-key flag, the dialog and the login tag. Every non-zero
     * result then prefetches again, so a fresh token is requested even after failure or cancel.
     * Code 0 stops the refresh timer and closes the code-auth activity instead.
     */
    private void initLoginListener() {
        SDKCallBacks.getIns().addLoginListener(new SDKCallBack.Login() {
            @Override
            public void callback(int result, String msg) {
                YDRBStatus.getInstance().removeOneKey();
                OtherLogin.getInstance().dismissDialog();
                YDRBStatus.getInstance().cleanLoginTag();
                SDKLog.i(TAG, "SDK Login Listener code:" + result);
                //认证成功
                if (result == 0) {
                    destoryTimer();
                    OtherLogin.getInstance().finishCodeAuthLoginActivity();
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_succ", YiDunSDKLogParams.getInstance().newParamsBuilder()
                            .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                            .append("sdk_login_callback_code", String.valueOf(result))
                            .append("sdk_login_callback_msg", msg));
                }
                //认证失败
                else if (result == 1) {
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_failed", YiDunSDKLogParams.getInstance().newParamsBuilder()
                            .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                            .append("sdk_login_callback_code", String.valueOf(result))
                            .append("sdk_login_callback_msg", msg));
                    // msg is expected to be JSON carrying an error object; if it cannot be parsed,
                    // the exception is only printed and no toast is shown.
                    try {
                        JSONObject object = new JSONObject(msg);
                        JSONObject error = object.optJSONObject("error");
                        if (error != null) {
                            SDKToast.Toast(error.optString("info"), 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    prefetchMobile();
                }
                //用户取消
                else if (result == -1) {
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_cancel", YiDunSDKLogParams.getInstance().newParamsBuilder()
                            .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                            .append("sdk_login_callback_code", String.valueOf(result))
                            .append("sdk_login_callback_msg", msg));
                    prefetchMobile();
                }
                //认证失败
                else {
                    GASDKMnanger.getGASDK().track("sdk_c_yidun_login_failed", YiDunSDKLogParams.getInstance().newParamsBuilder()
                            .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                            .append("sdk_login_callback_code", String.valueOf(result))
                            .append("sdk_login_callback_msg", msg));
                    prefetchMobile();
                }

            }
        });
    }

    /**
     * Callback for prefetch results; the token is passed on both paths, and on failure msg carries
     * the library's error text.
     */
    public interface PrefetchListener {
        void success(String YDToken, String mobileNumber);

        void failed(String YDToken, String msg);
    }

    /**
     * @return true可以使用  false不可以使用
     */
    private boolean checNetworkStatus(Context context) {
        // Any status other than 4 or 5 counts as usable; the result is only sent in the tracking
        // event in login.
        int status = quickLogin.checkNetWork(context);
        return status != 4 && status != 5;
    }

    private void prefetchMobile() {
        prefetchMobile(null);
    }

    /**
     * 预取号获取易盾token，token可用时不重新获取；定时器到期、登录成功以及登出时都会重新获取
     */
    public void prefetchMobile(PrefetchListener listener) {
        // While a prefetch is in flight, a new request is not started. A given listener is parked
        // in prefetchListener and notified by the running request; a call without one just
        // returns.
        if (YDRBStatus.getInstance().isPrefetchTag()) {
            SDKLog.i(TAG, "Repeat call, please try again later （Prefetch Mobile）");
            if (listener != null) {
                setPrefetchListener(listener);
            }
            return;
        }
        // If one-key support is already set, nothing is requested and the listener is never
        // called; login only passes a listener when the flag is false.
        synchronized (prefetchObject) {
            SDKLog.i(TAG, "onApplicationCreate--onGetMobileNumberStart--token :");
            if (!YDRBStatus.getInstance().isSupportOneKey()) {
                YDRBStatus.getInstance().setPrefetchTag(true);

                // Starts the 5 s timer that clears the prefetch tag, so a callback that never
                // arrives cannot block later prefetches for good.
                resetPrefetchTag();

                GASDKMnanger.getGASDK().track("event_prefetch_mobile_start", YiDunSDKLogParams.getInstance().newParamsBuilder());
                SDKLog.i(TAG, "Toekn is unavailable, need to obtain : " + YDRBStatus.getInstance().isSupportOneKey());
                quickLogin.prefetchMobileNumber(new QuickLoginPreMobileListener() {
                    @Override
                    public void onGetMobileNumberSuccess(final String YDToken, final String mobileNumber) {
                        SDKLog.i(TAG, String.format("onApplicationCreate--onGetMobileNumberSuccess--mobileNumber: %s", mobileNumber));
                        GASDKMnanger.getGASDK().track("event_prefetch_mobile_succ", YiDunSDKLogParams.getInstance().newParamsBuilder()
                                .append("event_prefetch_ydtoken", YDToken)
                                .append("event_prefetch_number", mobileNumber));
                        // Stored before the flag is set, so thirdSDKLogin can substitute this
                        // token for the one onePass returns.
                        ydtoken = YDToken;
                        //设置支持一键登录
                        YDRBStatus.getInstance().setSupportOneKey(YDToken);
                        // Each successful prefetch restarts the 110 s refresh, so the token is
                        // requested again about every 110 s.
                        startTimer();

                        if (listener != null) {
                            listener.success(YDToken, mobileNumber);
                        }
                        // The direct listener is called first, then the parked listener, which is
                        // called once and cleared.
                        if (getPrefetchListener() != null) {
                            getPrefetchListener().success(YDToken, mobileNumber);
                            cleanPrefetchListener();
                        }
                        // Clearing the tag and cancelling the 5 s timer on both paths frees the
                        // guard as soon as a result arrives.
                        YDRBStatus.getInstance().cleanPrefetchTag();
                        clearResetPrefetchTagTimer();
                    }

                    @Override
                    public void onGetMobileNumberError(final String YDToken, final String msg) {
                        SDKLog.i(TAG, String.format("onApplicationCreate--onGetMobileNumberError--token0:%s, msg: %s", YDToken, msg));
                        GASDKMnanger.getGASDK().track("event_prefetch_mobile_failed", YiDunSDKLogParams.getInstance().newParamsBuilder()
                                .append("sdk_channel_error_code", default_error_code)
                                .append("sdk_channel_error_msg", msg)
                                .append("event_prefetch_ydtoken", YDToken));
                        // A failed prefetch leaves one-key login marked unavailable, so the next
                        // prefetchMobile call tries again.
                        YDRBStatus.getInstance().removeOneKey();

                        if (listener != null) {
                            listener.failed(YDToken, msg);
                        }
                        if (getPrefetchListener() != null) {
                            getPrefetchListener().failed(YDToken, msg);
                            cleanPrefetchListener();
                        }
                        YDRBStatus.getInstance().cleanPrefetchTag();
                        clearResetPrefetchTagTimer();
                    }

                });
            } else {
                SDKLog.i(TAG, "Toekn is available, no need to obtain");
            }
        }
    }

    private void setPrefetchListener(PrefetchListener listener) {
        this.prefetchListener = listener;
    }

    public PrefetchListener getPrefetchListener() {
        return prefetchListener;
    }

    public void cleanPrefetchListener() {
        this.prefetchListener = null;
    }

    /**
     * loginData.context must be an Activity for the phone-code fallbacks. The login tag set here
     * blocks repeat calls until the login listener, a thirdSDKLogin callback, the dialog's
     * onDestroy or the 5 s login tag timer clears it.
     */
    public void login(final Context context, final LoginEventData.Login loginData) {
        if (YDRBStatus.getInstance().isLoginTag()) {
            SDKLog.i(TAG, "Repeat call, please try again later （Login）");
            return;
        }
        synchronized (loginObject) {
            // The dialog config is rebuilt on every login from the activity stored in
            // onActivityCreate.
            quickLogin.setUnifyUiConfig(getDialogUiConfig(activity));

            YDRBStatus.getInstance().setLoginTag(true);
            try {
                YiDunSDKLogParams.getInstance().setLoginData(loginData);
                OtherLogin.getInstance().setLoginData(loginData);
                YDRBStatus.getInstance().setYDAndCAStatus(false);
                GASDKMnanger.getGASDK().track("sdk_c_yidun_login_act_show", YiDunSDKLogParams.getInstance().newParamsBuilder()
                        .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                        .append("sdk_network_status", String.valueOf(checNetworkStatus(context)))
                        .append("sdk_c_game_login_type_hide", YiDunSDKLogParams.getInstance().getHideLoginType().toString()));

                // With the default maximum 3: counts 0–2 try one-key login, and a count of 3 goes
                // straight to phone-code verification and resets the count to 0.
                if (login_fail_count < LOGIN_FAIL_COUNT_MAX) {
                    if (YDRBStatus.getInstance().isSupportOneKey()) {
                        SDKLog.i(TAG, "Token available sign in use yd token：" + YDRBStatus.getInstance().isSupportOneKey());
                        thirdSDKLogin(loginData);
                    } else {
                        SDKLog.i(TAG, "Token unavailable prefetch number");
                        // If a prefetch is already in flight, this listener is parked and fires
                        // when that request finishes.
                        prefetchMobile(new PrefetchListener() {
                            @Override
                            public void success(String YDToken, String mobileNumber) {
                                SDKLog.i(TAG, "Prefetch number success");
                                thirdSDKLogin(loginData);
                            }

                            @Override
                            public void failed(String YDToken, String msg) {
                                SDKLog.i(TAG, "Prefetch number failed");
                                OtherLogin.getInstance().phoneCodeVerify((Activity) loginData.context);
                            }
                        });
                    }
                } else {
                    SDKLog.i("login failed too much times");
                    OtherLogin.getInstance().phoneCodeVerify((Activity) loginData.context);
                    login_fail_count = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during setup also falls back to phone-code verification.
                OtherLogin.getInstance().phoneCodeVerify((Activity) loginData.context);
            }
        }
    }

    /**
     * Starts the 5 s login tag timer before onePass, whose dialog uses the UI config set in login.
     */
    private void thirdSDKLogin(final LoginEventData.Login loginData) {
        OtherLogin.getInstance().finishCodeAuthLoginActivity();
        SDKLog.i(TAG, "thirdSDKLogin number start");
        resetLoginTag();
        quickLogin.onePass(new QuickLoginTokenListener() {
            @Override
            public void onGetTokenSuccess(String YDToken, String msg) {
                GASDKMnanger.getGASDK().track("sdk_c_login_by_channel_succ", YiDunSDKLogParams.getInstance().newParamsBuilder()
                        .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey())));

                // Example: prefetch stored token A, onePass returns B; A is sent in the Bundle and
                // the account string instead of B.
                if (!ydtoken.equals(YDToken)) {
                    YDToken = ydtoken;
                }
                SDKLog.i(TAG, "onApplicationCreate----onGetTokenSuccess");
                // The Bundle carries both tokens and both channel IDs alongside the account string
                // and access token.
                Bundle params = new Bundle();
                params.putString("ch_token", YDToken);
                params.putString("ch_ac_token", msg);
                params.putString("ch_secret_id", yidun_secret_id);
                params.putString("ch_business_id", yidun_business_id);
                SDKSnsLogin.getIns().snsLogin(yidun_client + ":" + YDToken, msg, params, new SDKCallBack.Sns() {
                            @Override
                            public int callback(int code, String msg) {
                                // On code 0 the callback prefetches again and clears the one-key
                                // flag, then returns RESULT_CODE_CONTINUE; every other code
                                // returns RESULT_CODE_STOP.
                                if (code == 0) {
                                    prefetchMobile();
                                    YDRBStatus.getInstance().removeOneKey();
                                    return RESULT_CODE_CONTINUE;
                                } else {
                                    try {
                                        // The failure message is expected to be JSON with a result
                                        // object whose info text is shown in a toast.
                                        JSONObject object = new JSONObject(msg);
                                        JSONObject result = object.optJSONObject("result");
                                        if (result != null) {
                                            SDKToast.Toast(result.optString("info"), 1);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    // Each failed sns login raises the count that login checks
                                    // before trying one-key login again.
                                    login_fail_count++;
                                    SDKLog.i("login_fail_count：" + login_fail_count);
                                    OtherLogin.getInstance().dismissDialog();
                                    if (login_fail_count > LOGIN_FAIL_COUNT_MAX) {
                                        SDKLog.i("login failed too much times!");
                                        OtherLogin.getInstance().phoneCodeVerify((Activity) loginData.context);
                                        login_fail_count = 0;
                                    }
                                }
                                return RESULT_CODE_STOP;
                            }
                        }, loginData
                );
                // The login tag is cleared and its timer cancelled as soon as snsLogin has been
                // invoked, not from inside its callback.
                YDRBStatus.getInstance().cleanLoginTag();
                clearResetLoginTagTimer();
            }

            @Override
            public void onGetTokenError(String YDToken, String msg) {
                GASDKMnanger.getGASDK().track("sdk_c_login_by_channel_fail", YiDunSDKLogParams.getInstance().newParamsBuilder()
                        .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey()))
                        .append("sdk_channel_error_code", default_error_code)
                        .append("sdk_channel_error_msg", msg));

                SDKLog.i(TAG, String.format("onApplicationCreate----onGetTokenError--token:%s, msg: %s", YDToken, msg));
                // A token error goes straight to phone-code verification, and a new prefetch runs
                // because the one-key flag is cleared first.
                OtherLogin.getInstance().phoneCodeVerify((Activity) loginData.context);

                YDRBStatus.getInstance().removeOneKey();
                prefetchMobile();
                YDRBStatus.getInstance().cleanLoginTag();
                clearResetLoginTagTimer();
            }
        });
    }

    /**
     * Exposes the count, which is reset to 0 whenever a too-many-failures redirect happens.
     */
    public int getLoginFailCount() {
        return login_fail_count;
    }


    /**
     * Builds the one-key login dialog: OtherLogin's layout becomes the custom content area, and
     * the click and lifecycle listeners keep YDRBStatus and OtherLogin in step with the dialog.
     */
    private UnifyUiConfig getDialogUiConfig(final Activity activity) {

        RelativeLayout other_login_layout = OtherLogin.getInstance().getOtherLoginLayout(activity);
        OtherLogin.getInstance().initOtherLogin(activity, other_login_layout);

        Resources resources = activity.getResources();
        // Each drawable is looked up by name; a name that is not found gives id 0, which
        // getDrawable rejects with Resources.NotFoundException.
        Drawable loginButtonBackgroundDrawable = resources.getDrawable(getDrawableResource(activity, "yidun_login_button"));
        Drawable checkBoxBackgroundDrawable = resources.getDrawable(getDrawableResource(activity, "yiudn_auth_dialog_bg"));
        Drawable privacyUncheckImageDrawable = resources.getDrawable(getDrawableResource(activity, "privacy_uncheck_image"));
        Drawable privacyCheckImageDrawable = resources.getDrawable(getDrawableResource(activity, "privacy_check_image"));

        String yidun_privacy_link = ThirdSDKManager.getString("yidun_privacy_link");
        String yidun_protocol_link = ThirdSDKManager.getString("yidun_protocol_link");

        // Empty config values fall back to built-in default agreement pages.
        if (TextUtils.isEmpty(yidun_protocol_link)) {
            yidun_protocol_link = "https://terms.gamevendor.example/agreement_zh.html";
        }
        if (TextUtils.isEmpty(yidun_privacy_link)) {
            yidun_privacy_link = "https://privacy.gamevendor.example/agreement_zh.html";
        }

        UnifyUiConfig.Builder builder = new UnifyUiConfig.Builder();

        // Landscape dialog of 342 by 288 with logo hidden and the privacy checkbox shown; the
        // option values are fixed sizes, offsets and colours.
        builder.setNavigationTitle("请选择登录方式")
                .setNavTitleSize(18)
                .setNavigationHeight(51)

                .setNavigationTitleColor(Color.parseColor("#333333"))
                .setNavigationBackgroundColor(Color.TRANSPARENT)
                .setHideNavigationBackIcon(false)
                .setHideNavigation(false)
                .setNavigationIconGravity(Gravity.START)
                .setHideLogo(true)

                .setMaskNumberColor(Color.parseColor("#333333"))
                .setMaskNumberXOffset(119)
                .setMaskNumberTopYOffset(10)
                .setMaskNumberSize(18)
                .setSloganSize(10)
                .setSloganColor(Color.parseColor("#999999"))
                .setSloganTopYOffset(41)
                .setSloganXOffset(122)

                .setLoginBtnText("一键登录")
                .setLoginBtnTextColor(Color.parseColor("#FFFFFF"))
                .setLoginBtnWidth(228)
                .setLoginBtnHeight(41)
                .setLoginBtnTextSize(16)
                .setLoginBtnXOffset(57)
                .setLoginBtnTopYOffset(69)
                .setLoginBtnBackgroundDrawable(loginButtonBackgroundDrawable)

                .setPrivacyTextStart("我已阅读并同意")
                .setProtocolText("《用户协议》").setProtocolLink(yidun_protocol_link)
                .setProtocol2Text("《隐私政策》").setProtocol2Link(yidun_privacy_link)
                .setHidePrivacyCheckBox(false)
                .setCheckBoxGravity(Gravity.TOP)
                .setPrivacyMarginLeft(10)
                .setPrivacyMarginRight(10)
                .setPrivacyTextColor(Color.parseColor("#999999"))
                .setPrivacyProtocolColor(Color.parseColor("#4B95FA"))
                .setPrivacyState(false)
                .setPrivacySize(10)
                .setPrivacyTextGravityCenter(true)
                //自定义图片
                .setCheckedImageDrawable(privacyCheckImageDrawable)
                .setUnCheckedImageDrawable(privacyUncheckImageDrawable)

                .setLandscape(true)
                //设置自定义内容区域控件
                .addCustomView(other_login_layout, "relative", 0, null)

                .setDialogMode(true, 342, 288, 0, 0, false)

                .setBackgroundImageDrawable(checkBoxBackgroundDrawable)
                .setLoadingVisible(false)

                //点击登录按钮、复选框或返回时触发回调
                .setClickEventListener(new ClickEventListener() {
                    // The checkbox state is tracked from click results. The login button clears
                    // the cancel flag and, only if the box is checked, opens OtherLogin's dialog
                    // and logs a start event; back sets the flag so onDestroy reports a cancel.
                    @Override
                    public void onClick(int type, int result) {
                        // 2: 复选框, 4: 登录按钮, 3: 返回
                        if (type == 2) {
                            if (result == 1) {
                                YDRBStatus.getInstance().setYDCheckBoxStatus(true);
                            } else if (result == 0) {
                                YDRBStatus.getInstance().setYDCheckBoxStatus(false);
                            }
                        } else if (type == 4) {
                            if (YDRBStatus.getInstance().isYDCheckBoxStatus()) {
                                OtherLogin.getInstance().ydDialog(OtherLogin.getInstance().getYdLoginActivity());
                                SDKLog.i(TAG, "getDialogUiConfig----LoginButton--");
                                GASDKMnanger.getGASDK().track("sdk_c_login_by_channel_start", YiDunSDKLogParams.getInstance().newParamsBuilder()
                                        .append("sdk_flag_support_one_key", String.valueOf(YDRBStatus.getInstance().isSupportOneKey())));
                            }
                            OtherLogin.getInstance().setReturnCancelCallback(false);
                        } else if (type == 3) {
                            OtherLogin.getInstance().setReturnCancelCallback(true);
                        }
                    }
                })

                .setActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
                    // The dialog activity is stored in OtherLogin so a later login button click
                    // can show ydDialog over it; resume and pause are forwarded to OtherLogin.
                    @Override
                    public void onCreate(Activity activity) {
                        OtherLogin.getInstance().setYdLoginActivity(activity);
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onCreate");
                    }

                    @Override
                    public void onResume(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onResume");
                        OtherLogin.getInstance().onResume(activity);
                    }

                    @Override
                    public void onStart(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onStart");
                    }

                    @Override
                    public void onPause(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onPause");
                        OtherLogin.getInstance().onPause(activity);
                    }

                    @Override
                    public void onStop(Activity activity) {
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onStop");
                    }

                    @Override
                    public void onDestroy(Activity activity) {
                        // Reports the cancel only when back or logout set the flag last; a login
                        // button press clears it first.
                        if (OtherLogin.getInstance().isReturnCancelCallback()) {
                            LoginManager.getInstance().loginFailed(5, "登录取消");
                        }
                        OtherLogin.getInstance().dismissDialog();
                        // The checkbox state is reset, so each new dialog starts from false until
                        // a click sets it.
                        YDRBStatus.getInstance().setYDCheckBoxStatus(false);
                        // Closing the dialog frees the login tag, so login can be called again at
                        // once.
                        YDRBStatus.getInstance().cleanLoginTag();
                        SDKLog.i(TAG, "setActivityLifecycleCallbacks onDestroy");
                    }

                });

        // The third agreement is added only when both its text and its link are configured, with
        // the text wrapped in 《》.
        String yidun_children_protocol_text = ThirdSDKManager.getString("yidun_children_protocol_text");
        String yidun_children_protocol_link = ThirdSDKManager.getString("yidun_children_protocol_link");
        if (!TextUtils.isEmpty(yidun_children_protocol_text) && !TextUtils.isEmpty(yidun_children_protocol_link)) {
            builder.setProtocol3Text("《" + yidun_children_protocol_text + "》").setProtocol3Link(yidun_children_protocol_link);
        }
        // Built with the application context instead of the activity.
        return builder.build(activity.getApplicationContext());
    }

    /**
     * Resolves a drawable id by name in the caller's package; it returns 0 when there is no match.
     */
    private int getDrawableResource(Context ctx, String name) {
        return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
    }

    /**
     * The first call creates the timer, and later calls start the same instance again. After 5 s
     * it clears the login tag unless clearResetLoginTagTimer cancels it first.
     */
    private void resetLoginTag() {
        if (loginTimer == null) {
            loginTimer = new CountDownTimer(tagTimeout, tagTimeout) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    SDKLog.i(TAG, "resetLoginTag YDRBStatus.getInstance().cleanLoginTag()");
                    YDRBStatus.getInstance().cleanLoginTag();
                }
            };
        }
        loginTimer.start();
    }

    /**
     * Only cancels; the instance is kept for the next resetLoginTag.
     */
    private void clearResetLoginTagTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
        }
    }

    /**
     * Same pattern as resetLoginTag for the prefetch tag: if no prefetch callback arrives, the tag
     * is cleared 5 s after the start.
     */
    private void resetPrefetchTag() {
        if (prefetchTimer == null) {
            prefetchTimer = new CountDownTimer(tagTimeout, tagTimeout) {
                @Override
                public void onTick(long l) {
                }

                @Override
                public void onFinish() {
                    SDKLog.i(TAG, "resetPrefetchTag YDRBStatus.getInstance().cleanPrefetchTag()");
                    YDRBStatus.getInstance().cleanPrefetchTag();
                }
            };
        }
        prefetchTimer.start();
    }

    /**
     * Called from both prefetch callbacks; the instance is kept for reuse.
     */
    private void clearResetPrefetchTagTimer() {
        if (prefetchTimer != null) {
            prefetchTimer.cancel();
        }
    }
}
