/*
 * Answers two display questions from ThirdSDKManager's configuration; nothing is cached, so each
 * call reflects the current state.
 */
package com.alritra.gamecenter.android.third;

import com.alritra.gamecenter.android.thirdSDK.manager.ThirdSDKManager;

/**
 * Which shortcuts the one-key and SMS-code screens offer: WeChat when this build has the WeChat login,
 * guest unless the setting "hide_guest" is "true".
 */
public class YDLoginSDK {

    private static final YDLoginSDK ins = new YDLoginSDK();

    public static YDLoginSDK getInstance() {
        return ins;
    }

    public boolean isShowWXLogin() {
        return ThirdSDKManager.getIns().validateLoginType("weixinPay");
    }

    public boolean isShowGuestLogin() {
        // Case does not matter, so "TRUE" also hides guest; a missing or any other value shows it.
        return !"true".equalsIgnoreCase(ThirdSDKManager.getString("hide_guest"));
    }
}
