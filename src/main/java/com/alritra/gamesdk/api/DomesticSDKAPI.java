/*
 * Implements the domestic SDK entry points for login, account switching, mobile binding and
 * payment. Each login-style method first registers the caller's listener with SDKCallBacks and
 * then hands off to the LoginManager singleton, so results arrive through that registered
 * listener. The payment overloads tag an extras map with the entry point that was used and fill in
 * default arguments, then delegate to the longer pay overloads inherited from SDKAPI. The login
 * and account methods also send an "sdk_c_verify" tracking event. factory() makes
 * DomesticLoginManager the LoginManager implementation.
 */
package com.alritra.gamesdk.api;

import android.text.TextUtils;

import com.alritra.gamesdk.event.data.PayEventData;
import com.alritra.gamesdk.log.gasdk.GASDKMnanger;
import com.alritra.gamesdk.log.gasdk.SDKParamsBuilder;
import com.alritra.gamesdk.login.DomesticLoginManager;
import com.alritra.gamesdk.login.LoginManager;
import com.alritra.gamesdk.util.SDKLog;

import java.util.HashMap;

/**
 * 国内的SDKAPI
 *
 */
public class DomesticSDKAPI extends SDKAPI implements ISDKAPI {
    @Override
    public void showLocalAccount(SDKCallBack.Login loginCallBack) {
        // The method name and line number come from element 2 of the current thread's stack trace;
        // which frame that is depends on how the runtime builds the trace.
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("show local account.");
        // The listener is added before LoginManager is called, so a result reported during that
        // call already has a listener to reach.
        SDKCallBacks.getIns().addLoginListener(loginCallBack);
        LoginManager.getInstance().showLocalAccount(SDKWrapper.getInstance().getContext());
    }

    @Override
    public void login(final SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginListener);
        // This overload always asks for a non-single login; the two-argument overload passes the
        // caller's singleLogin through instead.
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), false);
        SDKLog.i("login end");
    }

    @Override
    public void login(boolean singleLogin, SDKCallBack.Login loginCallBack) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("login begin");
        SDKCallBacks.getIns().addLoginListener(loginCallBack);
        LoginManager.getInstance().login(SDKWrapper.getInstance().getContext(), singleLogin);
        SDKLog.i("login end");
    }

    @Override
    public void bindAccountByMobile(SDKCallBack.Login loginCallBack) {
        SDKCallBacks.getIns().addLoginListener(loginCallBack);
        // With a known uid, the bind screen opens for that uid; an empty or null uid falls back to
        // the no-argument bind screen.
        if (!TextUtils.isEmpty(SDKWrapper.getInstance().getUid())) {
            LoginManager.getInstance().showBindActivity(true, SDKWrapper.getInstance().getUid());
        } else {
            LoginManager.getInstance().showBindActivity();
        }
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
    }

    @Override
    public void switchAccount(SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("switchAccount");
        // The SNS hook is cleared on every switch, so one set by an earlier flow does not carry
        // into this switch.
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    /**
     * 切换账号到指定渠道，暂不支持
     */
    @Override
    public void switchAccount(String sdkName, SDKCallBack.Login loginListener) {
        GASDKMnanger.getGASDK().track("sdk_c_verify", SDKParamsBuilder.newInstance().append("sdk_interface_type", Thread.currentThread().getStackTrace()[2].getMethodName()).append("sdk_code_line", String.valueOf(Thread.currentThread().getStackTrace()[2].getLineNumber())));
        SDKLog.i("switchAccount sdkName=" + sdkName);
        SDKCallBacks.getIns().setSnsCallbackHook(null);
        SDKCallBacks.getIns().addLoginListener(loginListener);
        LoginManager.getInstance().switchAccount();
    }

    @Override
    public void pay(String productId, String prodName, String prodCount, SDKCallBack.Pay pay, String extraParam) {
        // A new map is made for each call, so a tag from one payment never leaks into another.
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "pay_no_check_user_1");
        // -1 is passed when no gameId is given. Each overload puts its own sdk_interface_type in
        // extras so the entry point can be told apart.
        pay(productId, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extraParam, -1, pay, extras);
    }

    @Override
    public void pay(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "pay_no_check_user_2");
        pay(productId, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extraParam, gameId, pay, extras);
    }

    @Override
    public void pay(String productId, String prodName, String prodCount, int gameId, SDKCallBack.Pay pay, String extraParam, HashMap<String, String> extras) {
        // A null map is replaced so the tag can be stored. A caller's map is changed in place, and
        // any sdk_interface_type it already held is overwritten with "pay_no_check_user_3".
        if (extras == null) {
            extras = new HashMap<>();
        }
        extras.put("sdk_interface_type", "pay_no_check_user_3");
        pay(productId, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, extraParam, gameId, pay, extras);
    }


    @Override
    public void pay(String productId, String prodName, String prodCount, String tyUid, String extraParam, SDKCallBack.Pay pay) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "pay_check_user_1");
        // The tyUid overloads go to a different pay overload, where tyUid comes before gameId and
        // extraParam.
        pay(productId, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, -1, extraParam, pay, extras);
    }

    @Override
    public void pay(String productId, String prodName, String prodCount, String tyUid, int gameId, String extraParam, SDKCallBack.Pay pay) {
        HashMap<String, String> extras = new HashMap<>();
        extras.put("sdk_interface_type", "pay_check_user_2");
        // The caller's gameId is passed on here; the shorter tyUid overload sends -1 in that slot.
        pay(productId, prodName, prodCount, PayEventData.ProductType.CHARGE_DIRECT, tyUid, gameId, extraParam, pay, extras);
    }


    @Override
    public ManagerFactory factory() {
        // Each call returns a new factory, and each create() call builds a new
        // DomesticLoginManager.
        return new ManagerFactory() {
            @Override
            public LoginManager create() {
                return new DomesticLoginManager();
            }
        };
    }
}
